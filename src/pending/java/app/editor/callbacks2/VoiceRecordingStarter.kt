package app.editor.callbacks2

import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.editor.v2.u_2
import com.misavia.learning.R
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import coroutines.DispatcherProvider
import editing.RecordingLimitWatcher
import editing.VoiceEffectUpdater
import app.captions2.VoiceRecorderHelper
import editing.remainingRecordingDuration
import kotlinx.coroutines.launch
import logging.logger
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * One button both stops and starts voice recording, chosen by the current isRecording value.
 */
class VoiceRecordingStarter(private val editorFragment: u_2) : (View) -> Unit {

    override fun invoke(view: View) {
        editorFragment.p0().apply {
            if (s.isRecording.value == true) {
                // Stop recording.
                s.stopRecording(viewModelScope, U, VoiceRecordingStopCallback(this))
                i.g(v.l())
            } else {
                // Start recording.
                E.value
                val svNow = U.value ?: 0L

                // The remaining duration left by the current effects caps the recording and is
                // also the voice effect's length.
                val rms = remainingRecordingDuration(m.effectsManager.j(true))
                val scope = viewModelScope
                val totalDurationNs = E.value?.duration ?: 0L
                val progressCallback = VoiceRecordingProgressCallback(this)
                // isRecording is set before the recorder starts, so a second click takes the stop
                // branch.
                s.isRecording.i(true)
                val uuid = ParcelUuid(UUID.randomUUID())
                val startMs = U.value ?: 0L
                val request = VoiceRecorderHelper.RecordingRequest(rms, uuid, startMs)
                s.request = request
                "startRecording totalDuration = $totalDurationNs, request = $request".let {
                    Log.d("VoiceRecorderHelper", it)
                    logger?.log("VoiceRecorderHelper", it)
                }
                s.recorder.start(s.outputFile)

                // Held in a Ref so the updater job shares the same holder that is filled below.
                val voiceEffect = Ref.ObjectRef<EditorMusicEffect>()
                val title = s.context.getString(R.string.voice_recording)
                val effect = EditorMusicEffect(
                    uuid,
                    Uri.EMPTY,
                    300L,
                    0L,
                    startMs,
                    false,
                    1.0f,
                    rms,
                    Uri.EMPTY,
                    300L,
                    null,
                    FadeEffect.EMPTY,
                    title,
                    300L,
                    null,
                    MusicEffectType.VOICE
                )
                voiceEffect.element = effect

                val effectsManager = s.effectsManager
                "addVoiceOver = $effect".let {
                    Log.d("VEV2EffectsManager", it)
                    logger?.log("VEV2EffectsManager", it)
                }
                // Replace an effect with the same uuid, otherwise append the new one
                val effects = effectsManager.x
                val existing = effects.withIndex().firstOrNull { it.value.uuid == effect.uuid }
                if (existing != null) {
                    effects[existing.index] = effect
                } else {
                    effects.add(effect)
                }
                effectsManager.n(effectsManager.i(w3_2.l(effect), true), false)

                s.notifyRecordingState(true)
                // Both jobs run on the background dispatcher in the view model scope, but only the
                // updater job is kept in recordingJob.
                scope.launch(
                    DispatcherProvider.background,
                    block = RecordingLimitWatcher(totalDurationNs, request, s, scope, U, progressCallback)
                )
                s.recordingJob = scope.launch(
                    DispatcherProvider.background,
                    block = VoiceEffectUpdater(U, voiceEffect, request, s)
                )
                // Playback starts only after the voice effect is registered and both jobs are
                // launched.
                s.playerController.setPlaying(true, false)
            }
        }
    }
}
