/*
 * Holds a track's UUID, title, Uri, duration, source, optional subtitle and a from/to range, and
 * makes it Parcelable by hand. writeToParcel and DurationTrackDataCreator must keep the same field
 * order. @JvmOverloads lets Java callers leave out fromMs and toMs, which then default to 0.
 */
package app.audio

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class DurationTrackData @JvmOverloads constructor(
    val id: UUID,
    val title: String,
    val uri: Uri,
    val durationMs: Long,

    val source: TrackSource,
    val subtitle: String?,
    val fromMs: Long = 0,
    val toMs: Long = 0,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The UUID is written with writeSerializable, and the creator reads it back with
        // readSerializable and a cast to UUID.
        parcel.writeSerializable(this.id)
        parcel.writeString(this.title)
        parcel.writeParcelable(this.uri, flags)
        parcel.writeLong(this.durationMs)
        parcel.writeString(this.source.name)
        parcel.writeString(this.subtitle)
        parcel.writeLong(this.fromMs)
        parcel.writeLong(this.toMs)
    }

    class DurationTrackDataCreator : Parcelable.Creator<DurationTrackData> {

        /**
         * The read order is id, title, uri, durationMs, source, subtitle, fromMs and toMs,
         * mirroring writeToParcel, and the enum is restored from its name with valueOf.
         */
        override fun createFromParcel(parcel: Parcel): DurationTrackData = DurationTrackData(
            id = parcel.readSerializable() as UUID,
            title = parcel.readString()!!,
            uri = parcel.readParcelable<Uri>(DurationTrackData::class.java.classLoader)!!,
            durationMs = parcel.readLong(),
            source = TrackSource.valueOf(parcel.readString()!!),
            subtitle = parcel.readString(),
            fromMs = parcel.readLong(),
            toMs = parcel.readLong(),
        )

        override fun newArray(size: Int): Array<DurationTrackData?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DurationTrackData> = DurationTrackDataCreator()
    }
}
