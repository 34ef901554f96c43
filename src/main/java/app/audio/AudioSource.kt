/*
 * Describes one audio track with its playback range, tag id lists, an optional validation outcome
 * and the other details it carries, and makes it Parcelable by hand. writeToParcel writes the
 * fields in a fixed order, and AudioSourceCreator reads them back in exactly that order, so the
 * two must change together. Nullable values are preceded by a 0/1 presence flag, lists by their
 * size, and enums travel as their constant names.
 */
package app.audio

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.effects.ui.TrackValidationResult

data class AudioSource(
    val id: String,
    val title: String,
    val uri: Uri,
    val durationMs: Long,
    val subtitle: String?,
    val imageUrl: String?,
    val isFavorite: Boolean,
    val trackSource: TrackSource,
    val fromMs: Long,
    val toMs: Long,
    val sourceUrl: String,
    val artistId: Int?,
    val moods: List<Int>,
    val styles: List<Int>,
    val genres: List<Int>,
    val validationResult: TrackValidationResult?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(durationMs)
        parcel.writeString(subtitle)
        parcel.writeString(imageUrl)
        // The flag is written as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isFavorite) 1 else 0)
        // The enum goes across as its name, and TrackSource.valueOf on the reading side throws if
        // the name matches no constant.
        parcel.writeString(trackSource.name)
        parcel.writeLong(fromMs)
        parcel.writeLong(toMs)
        parcel.writeString(sourceUrl)
        // A presence flag comes first, so an artistId of 7 is written as 1 then 7, and null is
        // written as a single 0.
        if (artistId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(artistId)
        }
        // Each list is written as its size and then its items, so moods [3, 5] become 2, 3, 5, and
        // the reader rebuilds the list with List(size) { readInt() }.
        parcel.writeInt(moods.size)
        for (mood in moods) {
            parcel.writeInt(mood)
        }
        parcel.writeInt(styles.size)
        for (style in styles) {
            parcel.writeInt(style)
        }
        parcel.writeInt(genres.size)
        for (genre in genres) {
            parcel.writeInt(genre)
        }
        if (validationResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(validationResult.name)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AudioSource> = AudioSourceCreator()
    }

    class AudioSourceCreator : Parcelable.Creator<AudioSource> {

        /**
         * Kotlin evaluates named arguments in the order they are written, which here matches the
         * write order. The !! reads throw if a null string or Uri comes back.
         */
        override fun createFromParcel(parcel: Parcel): AudioSource = AudioSource(
            id = parcel.readString()!!,
            title = parcel.readString()!!,
            uri = parcel.readParcelable<Uri>(AudioSource::class.java.classLoader)!!,
            durationMs = parcel.readLong(),
            subtitle = parcel.readString(),
            imageUrl = parcel.readString(),
            isFavorite = parcel.readInt() != 0,
            trackSource = TrackSource.valueOf(parcel.readString()!!),
            fromMs = parcel.readLong(),
            toMs = parcel.readLong(),
            sourceUrl = parcel.readString()!!,
            artistId = if (parcel.readInt() == 0) null else parcel.readInt(),
            moods = List(parcel.readInt()) { parcel.readInt() },
            styles = List(parcel.readInt()) { parcel.readInt() },
            genres = List(parcel.readInt()) { parcel.readInt() },
            validationResult = if (parcel.readInt() == 0) null else TrackValidationResult.valueOf(parcel.readString()!!),
        )

        override fun newArray(size: Int): Array<AudioSource?> = arrayOfNulls(size)
    }
}
