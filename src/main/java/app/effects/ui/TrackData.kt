/*
 * Describes an audio track with an optional start and end time, and writes it to and reads it from
 * a Parcel in a fixed field order.
 */
package app.effects.ui

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class TrackData(
    val id: UUID,
    val title: String,
    val localUri: Uri,
    val artist: String? = null,
    val fromMs: Long = 0,
    val toMs: Long = 0,
    val coverUrl: String = "",
    val sourceUrl: String = "",
    val subtitle: String = "",
) : Parcelable {

    /**
     * A toMs of 0, the default, means no end time was set.
     */
    val hasEndTime: Boolean
        get() = toMs != 0L

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeSerializable(id)
        writeString(title)
        writeParcelable(localUri, flags)
        // Only artist may be null. The other strings are read back with !!, so a null reaching the
        // parcel would throw.
        writeString(artist)
        writeLong(fromMs)
        writeLong(toMs)
        writeString(coverUrl)
        writeString(sourceUrl)
        writeString(subtitle)
    }

    companion object CREATOR : Parcelable.Creator<TrackData> {
        /**
         * Reads fields in the order writeToParcel wrote them; the UUID comes back through
         * Serializable.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            TrackData(
                id = readSerializable() as UUID,
                title = readString()!!,
                localUri = readParcelable(TrackData::class.java.classLoader)!!,
                artist = readString(),
                fromMs = readLong(),
                toMs = readLong(),
                coverUrl = readString()!!,
                sourceUrl = readString()!!,
                subtitle = readString()!!,
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<TrackData>(size)
    }
}
