/*
 * Starts the recorder with the lag between the player position and the request's start. The
 * recorder's callback then runs stopRecording.
 */
package app.captions2

import androidx.lifecycle.LiveData
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.CoroutineScope

internal suspend fun startRecordingCoroutine(
    positionMs: Long,
    request: VoiceRecorderHelper.Request,
    voiceRecorderHelper: VoiceRecorderHelper,
    scope: CoroutineScope,
    observer: LiveData<Long>,
    onRecorded: (EditorMusicEffect) -> Unit
) {
    val startPositionMs = request.startPositionMs
    // For example, a position of 2300 and a start of 2000 give a delay of 300.
    val occurredDelay = positionMs - startPositionMs
    voiceRecorderHelper.recorder.startRecording(occurredDelay) {
        voiceRecorderHelper.apply {
            stopRecording(scope, observer, onRecorded)
        }
    }
}
