/*
 * Mirrors playback into a growing voice effect: each emitted position replaces the effect in the
 * shared Ref with a copy measured from the request's start, then sends it to the editor.
 */
package app.captions2

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import app.dispatch.DispatcherHolder
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal suspend fun collectPositionCoroutine(
    observer: LiveData<Long>,
    voiceEffect: Ref.ObjectRef<EditorMusicEffect>,
    request: VoiceRecorderHelper.Request,
    voiceRecorderHelper: VoiceRecorderHelper,
) {
    // grows the voice effect with the player position while recording
    observer.asFlow().collect { positionMs ->
        voiceEffect.element = voiceEffect.element.copy(
            effectDurationMs = positionMs - request.startPositionMs,
            waveData = voiceRecorderHelper.recorder.pcmChunk1,
        )
        // The update runs on the dispatcher's job context and passes writeChanges = false for
        // these interim updates.
        withContext(DispatcherHolder.instance.job) {
            voiceRecorderHelper.editor.updateEffect(voiceEffect.element, writeChanges = false, fromAddAction = false)
        }
    }
}
