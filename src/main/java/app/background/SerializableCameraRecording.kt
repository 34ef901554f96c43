/*
 * A recording's URI, effects, mode and audio details, kept as plain fields.
 */
package app.background

import android.net.Uri

data class SerializableCameraRecording(
    val uri: String,
    val effects: List<String>,
    val pipApplied: Boolean,
    val type: EditorMode,
    val containsAudio: Boolean,
    val additionalAudioSourceUri: Uri
)
