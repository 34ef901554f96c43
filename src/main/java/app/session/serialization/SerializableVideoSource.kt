/*
 * One video clip: its uri, trim range, duration, rotation, editor mode, pip flag, extra audio uri
 * and audio flag. It can be turned into a VideoRecordRange for playback, into a flat JSON map, or
 * into a parcel. The private constructor reads the parcel fields in exactly the order
 * writeToParcel writes them.
 */
package app.session.serialization

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.background.EditorMode
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.Rotation

data class SerializableVideoSource(
    val sourceUri: Uri,
    val fromPositionMs: Long,
    val toPositionMs: Long,
    val durationMs: Long,
    val rotation: Rotation,
    val type: EditorMode,
    val pipApplied: Boolean,
    val additionalAudioSourceUri: Uri,
    val containsAudio: Boolean
) : Parcelable {
    /**
     * Both enums are restored by name with valueOf, which throws IllegalArgumentException for an
     * unknown name. The booleans come back as true for any nonzero int. Each !! throws if the
     * parcel held null at that spot.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable(SerializableVideoSource::class.java.classLoader)!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        Rotation.valueOf(parcel.readString()!!),
        EditorMode.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readParcelable(SerializableVideoSource::class.java.classLoader)!!,
        parcel.readInt() != 0
    )

    /**
     * Speed is always 1f here. The play range comes straight from fromPositionMs and toPositionMs,
     * and durationMs is passed through unchanged.
     */
    fun toPlayerSource() = VideoRecordRange(
        durationMs = durationMs,
        sourceUri = sourceUri,
        speed = 1f,
        rotation = rotation,
        type = type,
        playFromMs = fromPositionMs,
        playToMs = toPositionMs,
        pipApplied = pipApplied,
        additionalAudioSourceUri = additionalAudioSourceUri,
        containsAudio = containsAudio
    )

    /**
     * Nine keys in total. The uris become strings, the enums become their names, and the extra
     * audio uri uses the snake-case key additional_audio_source_uri.
     */
    fun toJsonMap() = mapOf(
        "uri" to sourceUri.toString(),
        "from" to fromPositionMs,
        "to" to toPositionMs,
        "duration" to durationMs,
        "rotation" to rotation.name,
        "type" to type.name,
        "pipApplied" to pipApplied,
        "additional_audio_source_uri" to additionalAudioSourceUri.toString(),
        "containsAudio" to containsAudio
    )

    /**
     * Each field is written in the same order the private constructor reads it. Adding a field
     * means adding it at the same position on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sourceUri, flags)
        parcel.writeLong(fromPositionMs)
        parcel.writeLong(toPositionMs)
        parcel.writeLong(durationMs)
        parcel.writeString(rotation.name)
        parcel.writeString(type.name)
        // Booleans are written as 1 for true and 0 for false.
        parcel.writeInt(if (pipApplied) 1 else 0)
        parcel.writeParcelable(additionalAudioSourceUri, flags)
        parcel.writeInt(if (containsAudio) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SerializableVideoSource> {
        override fun createFromParcel(parcel: Parcel) = SerializableVideoSource(parcel)

        override fun newArray(size: Int): Array<SerializableVideoSource?> = arrayOfNulls(size)
    }
}
