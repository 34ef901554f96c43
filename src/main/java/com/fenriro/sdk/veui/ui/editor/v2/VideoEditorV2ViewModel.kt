package com.fenriro.sdk.veui.ui.editor.v2

import android.util.Log
import android.view.SurfaceHolder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.captions2.MusicActions
import app.captions2.PlayerStateHelper
import app.effects.model.TimedEffect
import app.effects.model.TimelineItem
import app.ui2.ActionItem
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import logging.LoggerHolder

private const val TAG = "VEV2VM"

/**
 * The V2 editor's model: the draft's clips in the player, the effects on them ([editorDomain]) and
 * the panel the editor shows ([viewState]).
 */
internal class VideoEditorV2ViewModel(
    val editorDomain: EffectsManager,
    val player: PlayerStateHelper,
    private val editorSession: EditorSession,
) : ViewModel() {

    /** The panel the editor shows; each state names the views that are visible in it. */
    sealed class ViewState {
        object DefaultState : ViewState()
        object AddStickerState : ViewState()
        object EditVideoRangesState : ViewState()
        object EditVolumeState : ViewState()
        object AddTextState : ViewState()
        object AddCaptionsState : ViewState()
        object EditCaptionsState : ViewState()
        object RecordVoiceState : ViewState()
        object EditPixelationState : ViewState()
        data class EditAudioState(
            val items: List<ActionItem>,
            val adjustTrack: Boolean,
            val musicEffect: EditorMusicEffect?,
        ) : ViewState()
        data class EditVoiceState(val items: List<ActionItem>) : ViewState()
        data class EditColorState(val controlsVisible: Boolean) : ViewState()
        data class EditVisualState(val controlsVisible: Boolean) : ViewState()
        data class EditMaskState(val controlsVisible: Boolean) : ViewState()
    }

    val viewState = MutableLiveData<ViewState>(ViewState.DefaultState)

    /** The clip selected on the timeline, or null. */
    val selectedVideo = MutableLiveData<VideoRecordRange?>(null)

    /** The clips the editor plays, in their order on the timeline. */
    var videoRanges: List<VideoRecordRange> = emptyList()
        private set

    /**
     * Opens the editor on the clips of the draft's editor session: the player is prepared on
     * [holder] and given the clips from their start. A draft without an editor session opens empty.
     */
    fun prepare(holder: SurfaceHolder?) {
        videoRanges = editorSession.editorSessionV2?.playlist?.toPlayerSources() ?: emptyList()
        val message = "prepare, videos = ${videoRanges.size}"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        player.preparePlayer(holder, null)
        player.setVideoRanges(0, videoRanges)
        resetViewState()
    }

    /** Plays or pauses the clips; a null playing state counts as paused. */
    fun togglePlayback() {
        Log.d(TAG, "toggle play")
        LoggerHolder.logger?.log(TAG, "toggle play")
        player.setPlaying(player.playingState.value != true, false)
    }

    /**
     * Shows [state]. A forward state is shown at once, from the main thread; otherwise it is
     * posted and shown on the main thread's next pass.
     */
    fun setViewState(state: ViewState, forward: Boolean) {
        val message = "setViewState = $state, forward = $forward"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        if (forward) {
            viewState.value = state
        } else {
            viewState.postValue(state)
        }
    }

    /** Back to the editor's first panel, with no effect and no clip selected. */
    fun resetViewState() {
        editorDomain.selectEffect(null, true)
        selectedVideo.value = null
        setViewState(ViewState.DefaultState, forward = true)
    }

    /**
     * The panel that edits [effect]: the audio or voice actions for a track, the text, sticker or
     * pixelation panel for an object effect, and by the drawable's kind (LUT 0, visual 1, mask 4)
     * the color, visual or mask panel for a timed effect. Any other effect keeps the first panel.
     */
    fun resolveViewState(effect: TimelineItem): ViewState = when (effect) {
        is EditorMusicEffect -> if (effect.type == MusicEffectType.VOICE) {
            ViewState.EditVoiceState(listOf(MusicActions.Volume(), MusicActions.Delete()))
        } else {
            ViewState.EditAudioState(
                listOf(MusicActions.Adjust(), MusicActions.Volume(), MusicActions.Replace(), MusicActions.Delete()),
                adjustTrack = false,
                musicEffect = effect,
            )
        }
        is ObjectEffect.TextEffect -> ViewState.AddTextState
        is ObjectEffect.StickerEffect -> ViewState.AddStickerState
        is ObjectEffect.BlurEffect -> ViewState.EditPixelationState
        is TimedEffect<*> -> when (effect.drawable.type) {
            0 -> ViewState.EditColorState(true)
            1 -> ViewState.EditVisualState(true)
            4 -> ViewState.EditMaskState(true)
            else -> ViewState.DefaultState
        }
        else -> ViewState.DefaultState
    }

    /** Selects [range] on the timeline; the effect selection is cleared. */
    fun selectVideo(range: VideoRecordRange?) {
        val message = "selectVideo = $range"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        editorDomain.selectEffect(null, true)
        selectedVideo.value = range
    }
}
