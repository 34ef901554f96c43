/*
 * Holds the details of one recorded camera clip and exposes them through MediaClip, with each
 * getter returning one constructor property. The thumbnail getter and setter share imageSourceUri,
 * and because it is a constructor property of a data class, a thumbnail set through the interface
 * also affects equals() and copy().
 */
package app.camera.ui

import android.net.Uri
import app.background.EditorMode
import app.media5.MediaClip
import com.fenriro.sdk.core.Rotation

/**
 * By default the whole clip plays, from 0 to durationMs. imageSourceUri is the only mutable
 * property. The clip answers MediaClip as VideoRecordRange does.
 */
data class CameraVideoDetails(
    val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri = Uri.EMPTY,
    val mimeType: String = "video/mp4",
    val playFromMs: Long = 0L,
    val playToMs: Long = durationMs,
    override val rotation: Rotation = Rotation.ROTATION_0,
    override val type: EditorMode = EditorMode.CAMERA,
    var imageSourceUri: Uri? = null,
    val pipApplied: Boolean,
    val additionalAudioSourceUri: Uri,
    val additionalAudioSourceVolume: Float = 1.0F,
    val containsAudio: Boolean
) : MediaClip {
    override fun getDuration(): Long = durationMs
    override fun getLabel(): String = mimeType
    /**
     * The play window is reported as given: nothing here clamps playFromMs or playToMs to
     * 0..durationMs, so a copy with playToMs beyond durationMs passes through unchanged.
     */
    override fun getStartTime(): Long = playFromMs
    override fun getEndTime(): Long = playToMs
    override fun isReversed(): Boolean = pipApplied
    override fun isMuted(): Boolean = containsAudio
    override fun getVolume(): Float = additionalAudioSourceVolume
    override fun getOutputUri(): Uri = additionalAudioSourceUri
    override fun getThumbnailUri(): Uri? = imageSourceUri
    override fun setThumbnailUri(value: Uri?) {
        imageSourceUri = value
    }
}
