/*
 * Parcels a TextLinkData as two strings followed by two longs, and createFromParcel reads them
 * back in exactly that order, so the write and read sequences must stay in step.
 */
package app.export3

import android.os.Parcel
import android.os.Parcelable

/**Link of a text effect with its time range on the timeline, passed in the export bundle */
data class TextLinkData(
    val text: String,
    val link: String,
    val startTimeMs: Long,
    val endTimeMs: Long
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(link)
        out.writeLong(startTimeMs)
        out.writeLong(endTimeMs)
    }

    companion object CREATOR : Parcelable.Creator<TextLinkData> {
        override fun createFromParcel(parcel: Parcel): TextLinkData {
            // A null string in the parcel fails the !! checks with NullPointerException instead of
            // producing an empty field.
            return TextLinkData(
                text = parcel.readString()!!,
                link = parcel.readString()!!,
                startTimeMs = parcel.readLong(),
                endTimeMs = parcel.readLong()
            )
        }

        override fun newArray(i: Int): Array<TextLinkData?> {
            return arrayOfNulls(i)
        }
    }

}
