/*
 * Describes one video clip for the editor: its source, a play window in milliseconds inside the
 * clip's duration, speed, rotation, drawing parameters, and an optional thumbnail and extra audio
 * track. The MediaClip getters simply read these fields. Instances move between components as
 * Parcelables: writeToParcel writes the fields in a fixed order, and VideoRecordRangeCreator reads
 * them back in that same order to rebuild the object. The data class generates equals over all
 * fifteen constructor properties, while hashCode and toString are written by hand over the same
 * set.
 */
package app.video.resolution

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import org.koin.java.KoinJavaComponent
import app.background.EditorMode
import app.media5.MediaClip
import app.network.VideoDrawParams
import com.fenriro.sdk.core.Rotation
import java.util.UUID

/**
 * playToMs defaults to durationMs because a default may read an earlier parameter, so a 5000 ms
 * clip starts with the window 0..5000. Each time mediaId or drawParams is omitted, mediaId gets a
 * fresh random UUID and drawParams comes from a new Koin lookup.
 */
data class VideoRecordRange(
    val mediaId: ParcelUuid = ParcelUuid(UUID.randomUUID()),
    val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri,
    val mimeType: String = "video/mp4",
    @JvmField var playFromMs: Long = 0L,
    @JvmField var playToMs: Long = durationMs,
    override var rotation: Rotation = Rotation.ROTATION_0,
    val drawParams: VideoDrawParams = KoinJavaComponent.get(VideoDrawParams::class.java, null, null),
    override val type: EditorMode,
    var imageSourceUri: Uri? = null,
    val pipApplied: Boolean,
    val additionalAudioSourceUri: Uri = Uri.EMPTY,
    val additionalAudioSourceVolume: Float = 1.0f,
    val containsAudio: Boolean,
) : Parcelable, MediaClip {
    override fun getLabel(): String = mimeType
    override fun getVolume(): Float = additionalAudioSourceVolume
    override fun isMuted(): Boolean = containsAudio
    override fun getStartTime(): Long = playFromMs
    override fun getEndTime(): Long = playToMs
    override fun getThumbnailUri(): Uri? = imageSourceUri
    /**
     * This is the only setter among these MediaClip members, and it replaces imageSourceUri, a
     * field that both hashCode and equals read.
     */
    override fun setThumbnailUri(value: Uri?) {
        imageSourceUri = value
    }

    override fun getDuration(): Long = durationMs
    override fun isReversed(): Boolean = pipApplied

    override fun getOutputUri(): Uri = additionalAudioSourceUri

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoRecordRange> = VideoRecordRangeCreator()
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field on only one side misaligns every later read.
     */
    class VideoRecordRangeCreator : Parcelable.Creator<VideoRecordRange> {
        override fun newArray(size: Int): Array<VideoRecordRange?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): VideoRecordRange = VideoRecordRange(
            mediaId = parcel.readParcelable<ParcelUuid?>(VideoRecordRange::class.java.classLoader)!!,
            durationMs = parcel.readLong(),
            speed = parcel.readFloat(),
            sourceUri = parcel.readParcelable<Uri?>(VideoRecordRange::class.java.classLoader)!!,
            mimeType = parcel.readString()!!,
            playFromMs = parcel.readLong(),
            playToMs = parcel.readLong(),
            rotation = Rotation.valueOf(parcel.readString()!!),
            drawParams = VideoDrawParams.CREATOR.createFromParcel(parcel)!!,
            type = EditorMode.valueOf(parcel.readString()!!),
            imageSourceUri = parcel.readParcelable(VideoRecordRange::class.java.classLoader),
            pipApplied = parcel.readInt() != 0,
            additionalAudioSourceUri = parcel.readParcelable(VideoRecordRange::class.java.classLoader)!!,
            additionalAudioSourceVolume = parcel.readFloat(),
            containsAudio = parcel.readInt() != 0,
        )
    }

    /**
     * Combines the same fields that the generated equals compares, multiplying by 31 at each step.
     * playFromMs, playToMs, rotation and imageSourceUri are mutable, so changing one after the
     * object is placed in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result: Int = mediaId.hashCode()
        result = 31 * result + durationMs.hashCode()
        result = 31 * result + speed.hashCode()
        result = 31 * result + sourceUri.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + playFromMs.hashCode()
        result = 31 * result + playToMs.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + drawParams.hashCode()
        result = 31 * result + type.hashCode()
        // A null thumbnail contributes 0.
        result = 31 * result + (imageSourceUri?.hashCode() ?: 0)
        // Booleans contribute 1 or 0
        result = 31 * result + if (pipApplied) 1 else 0
        result = 31 * result + additionalAudioSourceUri.hashCode()
        result = 31 * result + additionalAudioSourceVolume.hashCode()
        return 31 * result + if (containsAudio) 1 else 0
    }

    override fun toString(): String =
        "VideoRecordRange(" +
            "mediaId=$mediaId, " +
            "durationMs=$durationMs, " +
            "speed=$speed, " +
            "sourceUri=$sourceUri, " +
            "mimeType=$mimeType, " +
            "playFromMs=$playFromMs, " +
            "playToMs=$playToMs, " +
            "rotation=$rotation, " +
            "drawParams=$drawParams, " +
            "type=$type, " +
            "imageSourceUri=$imageSourceUri, " +
            "pipApplied=$pipApplied, " +
            "additionalAudioSourceUri=$additionalAudioSourceUri, " +
            "additionalAudioSourceVolume=$additionalAudioSourceVolume, " +
            "containsAudio=$containsAudio)"

    /**
     * The order of these writes is the format that createFromParcel depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mediaId, flags)
        parcel.writeLong(durationMs)
        parcel.writeFloat(speed)
        parcel.writeParcelable(sourceUri, flags)
        parcel.writeString(mimeType)
        parcel.writeLong(playFromMs)
        parcel.writeLong(playToMs)
        parcel.writeString(rotation.name)
        drawParams.writeToParcel(parcel, flags)
        parcel.writeString(type.name)
        parcel.writeParcelable(imageSourceUri, flags)
        parcel.writeInt(if (pipApplied) 1 else 0)
        parcel.writeParcelable(additionalAudioSourceUri, flags)
        parcel.writeFloat(additionalAudioSourceVolume)
        parcel.writeInt(if (containsAudio) 1 else 0)
    }

    /**
     * Returns 0, so no file descriptors are flagged in the contents.
     */
    override fun describeContents(): Int = 0
}
