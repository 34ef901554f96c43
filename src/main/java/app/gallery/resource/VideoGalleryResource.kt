/*
 * Gallery item for a video clip that also serves as a MediaClip, with that interface's getters
 * reading its fields directly. getLabel returns the mime type, isMuted returns containsAudio,
 * isReversed returns pipApplied, and getVolume and getOutputUri return the additional audio volume
 * and Uri. Equality and hashing come from GalleryResource, so only sourceUri matters.
 */
package app.gallery.resource

import android.net.Uri
import app.background.EditorMode
import app.effects.ui.TrackFileStatus
import app.media5.MediaClip
import com.fenriro.sdk.core.Rotation

data class VideoGalleryResource(
    val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri,
    override val album: String,
    override val height: Int,
    override val width: Int,
    val mimeType: String?,
    val playFromMs: Long,
    val playToMs: Long,
    override val rotation: Rotation,
    override val validationResult: TrackFileStatus?,
    override val type: EditorMode,
    var imageSourceUri: Uri?,
    val pipApplied: Boolean,
    val additionalAudioSourceUri: Uri,
    val additionalAudioSourceVolume: Float,
    val containsAudio: Boolean,
) : GalleryResource(), MediaClip {

    /**
     * Returns the same value as getDuration, since both read durationMs.
     */
    override val duration2: Long
        get() = durationMs

    /**
     * Replaces the data-class version, so the sourceUri identity from GalleryResource takes
     * precedence over all seventeen constructor fields.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Hand-written; keep it in step with the constructor fields.
     */
    override fun toString(): String {
        return "VideoGalleryResource(durationMs=$durationMs, speed=$speed, sourceUri=$sourceUri, album=$album, height=$height, width=$width, mimeType=$mimeType, playFromMs=$playFromMs, playToMs=$playToMs, rotation=$rotation, validationResult=$validationResult, type=$type, imageSourceUri=$imageSourceUri, pipApplied=$pipApplied, additionalAudioSourceUri=$additionalAudioSourceUri, additionalAudioSourceVolume=$additionalAudioSourceVolume, containsAudio=$containsAudio)"
    }

    /**
     * A null mimeType yields an empty label rather than null.
     */
    override fun getLabel(): String = mimeType.orEmpty()

    override fun isMuted(): Boolean = containsAudio

    /**
     * Reflects later setThumbnailUri calls because imageSourceUri is the only mutable property;
     * changing it leaves equality and the hash unchanged.
     */
    override fun getThumbnailUri(): Uri? = imageSourceUri

    override fun isReversed(): Boolean = pipApplied

    override fun getVolume(): Float = additionalAudioSourceVolume

    override fun getStartTime(): Long = playFromMs

    override fun getEndTime(): Long = playToMs

    override fun getOutputUri(): Uri {
        return additionalAudioSourceUri
    }

    /**
     * Only imageSourceUri changes, so getThumbnailUri gives the new value while getOutputUri still
     * returns additionalAudioSourceUri.
     */
    override fun setThumbnailUri(value: Uri?) {
        imageSourceUri = value
    }

    override fun getDuration(): Long {
        return durationMs
    }

}
