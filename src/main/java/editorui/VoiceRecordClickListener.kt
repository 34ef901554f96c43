package editorui

import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import app.captions2.VevTimelineHelper
import app.captions2.VoiceRecorderHelper
import app.captions2.collectPositionCoroutine
import app.captions2.startRecordingCoroutine
import app.editor.callbacks2.VoiceEffectSelectedHandler
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.misavia.learning.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerHolder
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * One button both stops and starts voice recording, chosen by the current isRecording value.
 */
internal class VoiceRecordClickListener(private val editorFragment: EditorV2Fragment) : (View) -> Unit {

    override fun invoke(view: View) {
        val viewModel = editorFragment.viewModel
        val recorderHelper: VoiceRecorderHelper = viewModel.voiceRecorder
        val position = viewModel.playbackPosition
        val scope = viewModel.viewModelScope
        if (recorderHelper.isRecording.value == true) {
            // Stop recording: the take becomes a voice track, pushed to the undo history.
            recorderHelper.stopRecording(scope, position, VoiceEffectSelectedHandler(viewModel))
        } else {
            // Start recording.
            val effectsManager = recorderHelper.editor
            // The voice clip goes on the first free timeline row.
            val timelineIndex = VevTimelineHelper.findFreeTimelineIndex(ArrayList(effectsManager.buildEffectList(withoutButtons = true)))
            // The video's length caps the recording: the recorder stops at its end.
            val totalDurationMs = viewModel.videoDurationMs()
            // isRecording is set before the recorder starts, so a second click takes the stop
            // branch.
            recorderHelper.isRecording.value = true
            val uuid = ParcelUuid(UUID.randomUUID())
            val startMs = position.value ?: 0L
            val request = VoiceRecorderHelper.Request(timelineIndex, uuid, startMs)
            recorderHelper.request = request
            "startRecording totalDuration = $totalDurationMs, request = $request".let {
                Log.d("VoiceRecorderHelper", it)
                LoggerHolder.logger?.log("VoiceRecorderHelper", it)
            }
            recorderHelper.recorder.prepare(recorderHelper.ErrorHandler())

            // Held in a Ref so the updater job shares the same holder that is filled below.
            val voiceEffect = Ref.ObjectRef<EditorMusicEffect>()
            val title = editorFragment.getString(R.string.voiceover)
            val effect = EditorMusicEffect(
                uuid,
                Uri.EMPTY,
                300L,
                0L,
                startMs,
                false,
                1.0f,
                timelineIndex,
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

            "addVoiceOver = $effect".let {
                Log.d("VEV2EffectsManager", it)
                LoggerHolder.logger?.log("VEV2EffectsManager", it)
            }
            // Replace an effect with the same uuid, otherwise append the new one
            val effects = effectsManager.audioEffects
            val existing = effects.withIndex().firstOrNull { it.value.uuid == effect.uuid }
            if (existing != null) {
                effects[existing.index] = effect
            } else {
                effects.add(effect)
            }
            effectsManager.notifyContent(effectsManager.buildEffectList(listOf(effect), true), false)

            // The clips and tracks are silent while the microphone records.
            recorderHelper.muteAudio(true)
            // Both jobs run on the background dispatcher in the view model scope, but only the
            // updater job is kept in the helper's job.
            scope.launch(Dispatchers.Default) {
                startRecordingCoroutine(totalDurationMs, request, recorderHelper, scope, position, VoiceEffectSelectedHandler(viewModel))
            }
            recorderHelper.job = scope.launch(Dispatchers.Default) {
                collectPositionCoroutine(position, voiceEffect, request, recorderHelper)
            }
            // Playback starts only after the voice effect is registered and both jobs are
            // launched.
            viewModel.player.setPlaying(true, false)
        }
    }
}
