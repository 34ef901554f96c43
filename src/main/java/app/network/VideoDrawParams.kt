/*
 * Bundles a ScaleType with a normalized crop rectangle into one Parcelable, writing each as a
 * nested parcelable so its concrete class travels with it.
 */
package app.network

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

data class VideoDrawParams(
    @JvmField val scaleType: ScaleType,
    @JvmField val normalizedCropRect: RectF
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order, scale type then rectangle, must match the two reads in
        // createFromParcel.
        out.writeParcelable(scaleType, flags)
        out.writeParcelable(normalizedCropRect, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoDrawParams> =
            object : Parcelable.Creator<VideoDrawParams> {
                override fun createFromParcel(parcel: Parcel): VideoDrawParams {
                    // Each readParcelable resolves its class from the recorded name, first the
                    // ScaleType variant, then RectF.
                    return VideoDrawParams(
                        parcel.readParcelable(VideoDrawParams::class.java.classLoader)!!,
                        parcel.readParcelable(VideoDrawParams::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<VideoDrawParams?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
