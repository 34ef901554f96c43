/*
 * Value type holding a voice recording's id, start and stop positions, and file path.
 */
package app.editor2

import android.os.ParcelUuid

data class VoiceRecord(
    val id: ParcelUuid,
    val startPositionMs: Long,
    val stopPositionMs: Long,
    val voiceRecordingFilepath: String,
)
