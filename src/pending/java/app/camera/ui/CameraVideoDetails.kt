package app.camera.ui

import android.net.Uri
import app.background.EditorMode
import app.media5.MediaClip
import com.fenriro.sdk.core.Rotation

/**
 * By default the whole clip plays, from 0 to durationMs. imageSourceUri is the only mutable
 * property.
 */
data class CameraVideoDetails(
    override val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri = Uri.EMPTY,
    override val mimeType: String = "video/mp4",
    override val playFromMs: Long = 0L,
    override val playToMs: Long = durationMs,
    override val rotation: Rotation = Rotation.ROTATION_0,
    override val type: EditorMode = EditorMode.CAMERA,
    override var imageSourceUri: Uri? = null,
    override val pipApplied: Boolean,
    override val additionalAudioSourceUri: Uri,
    override val additionalAudioSourceVolume: Float = 1.0F,
    override val containsAudio: Boolean
) : MediaClip
