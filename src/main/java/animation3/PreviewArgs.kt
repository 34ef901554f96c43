/*
 * Carries a media preview request through a Parcel: a key, selection and video flags, the media's
 * Uri and size, and the thumbnail rectangle. A Parcel is read back by position, so writeToParcel
 * and CREATOR must handle the fields in the same order.
 */
package animation3

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Size

data class PreviewArgs(
    val requestKey: String,
    val isSelected: Boolean,
    val uri: Uri,
    val mediaSize: Size,
    val isVideo: Boolean,
    val thumbPos: Rect
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        // Fields go out in constructor order, and createFromParcel reads them in exactly this
        // sequence; moving one write alone shifts every later value.
        with(out) {
            writeString(requestKey)
            // Booleans travel as ints, 1 or 0; the reader treats any non-zero value as true.
            writeInt(if (isSelected) 1 else 0)
            writeParcelable(uri, flags)
            writeSize(mediaSize)
            writeInt(if (isVideo) 1 else 0)
            writeParcelable(thumbPos, flags)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PreviewArgs> = object : Parcelable.Creator<PreviewArgs> {
            override fun createFromParcel(parcel: Parcel) = PreviewArgs(
                requestKey = parcel.readString()!!,
                isSelected = parcel.readInt() != 0,
                uri = parcel.readParcelable<Uri>(PreviewArgs::class.java.classLoader)!!,
                mediaSize = parcel.readSize(),
                isVideo = parcel.readInt() != 0,
                thumbPos = parcel.readParcelable<Rect>(PreviewArgs::class.java.classLoader)!!
            )

            override fun newArray(size: Int) = arrayOfNulls<PreviewArgs?>(size)
        }
    }
}
