/*
 * Describes one exported video file and its related media, and parcels itself by hand.
 * writeToParcel and the creator have to keep the same field order.
 */
package app.export

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ExportedVideo(
    val sourceUri: Uri,
    val width: Int,
    val height: Int,
    val soundTrackUri: Uri,
    val interactivePreviewUri: Uri,
    val durationMs: Long
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes Uri, int, int, Uri, Uri, long. ExportState.Success writes these records inline after
     * its count, so changing this order changes that format too.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(sourceUri, flags)
        out.writeInt(width)
        out.writeInt(height)
        out.writeParcelable(soundTrackUri, flags)
        out.writeParcelable(interactivePreviewUri, flags)
        out.writeLong(durationMs)
    }

    class ExportedVideoCreator : Parcelable.Creator<ExportedVideo> {
        /**
         * Reads the fields in the order they were written. Each !! throws if a Uri reads back as
         * null.
         */
        override fun createFromParcel(p: Parcel): ExportedVideo =
            ExportedVideo(
                sourceUri = p.readParcelable<Uri>(ExportedVideo::class.java.classLoader)!!,
                width = p.readInt(),
                height = p.readInt(),
                soundTrackUri = p.readParcelable<Uri>(ExportedVideo::class.java.classLoader)!!,
                interactivePreviewUri = p.readParcelable<Uri>(ExportedVideo::class.java.classLoader)!!,
                durationMs = p.readLong(),
            )

        override fun newArray(size: Int): Array<ExportedVideo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExportedVideo> = ExportedVideoCreator()
    }
}
