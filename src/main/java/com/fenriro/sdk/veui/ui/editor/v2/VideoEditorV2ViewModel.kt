package com.fenriro.sdk.veui.ui.editor.v2

import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Log
import android.view.SurfaceHolder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.captions2.TimelineManager
import app.editor.VideoPlaylist
import app.captions2.MusicActions
import app.captions2.PlayerStateHelper
import app.editor2.EffectHistory2
import app.effects.model.TimedEffect
import app.effects.model.TimelineItem
import app.ui2.ActionItem
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import kotlinx.coroutines.flow.MutableStateFlow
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
    val timelineManager: TimelineManager,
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

    /** The edits that undo and redo take back and apply again, newest on top. */
    val history = EffectHistory2()

    /** The clips the editor plays, in their order on the timeline. */
    val videoRanges: List<VideoRecordRange> get() = timelineManager.getVideos()

    /** Tells the user that a clip can't be split where the player stands. */
    var onSplitFailed: () -> Unit = {}

    /** The timeline's length in milliseconds, the sum of its clips. */
    val videoDuration = MutableLiveData(0L)

    /** The timeline's thumbnails, by clip. */
    val thumbnailsState = MutableStateFlow<Map<ParcelUuid, List<Bitmap>>>(emptyMap())

    /**
     * Each playlist the timeline posts goes to the player: from its seek position, or from where
     * the player stands when it names none (-1).
     */
    private val playlistObserver = Observer<VideoPlaylist> { playlist ->
        val positionMs = if (playlist.seekPositionMs >= 0) playlist.seekPositionMs else player.playerPositionFlow.value
        player.setVideoRanges(positionMs.toInt(), playlist.videos)
    }

    init {
        timelineManager.playlistState.observeForever(playlistObserver)
    }

    override fun onCleared() {
        timelineManager.playlistState.removeObserver(playlistObserver)
    }

    /**
     * Opens the editor on the clips of the draft's editor session: the player is prepared on
     * [holder] and given the clips from their start. A draft without an editor session opens empty.
     */
    fun prepare(holder: SurfaceHolder?) {
        val clips = editorSession.editorSessionV2?.playlist?.toPlayerSources() ?: ArrayList()
        val message = "prepare, videos = ${clips.size}"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        player.preparePlayer(holder, null)
        timelineManager.playlist.prepare(0L, clips, emptyList())
        notifyDurationChanges()
        resetViewState()
    }

    /** Pauses the player and hands it the timeline's clips again, from where it stands. */
    fun resetPlayerState() {
        Log.d(TAG, "resetPlayerState")
        LoggerHolder.logger?.log(TAG, "resetPlayerState")
        player.setPlaying(false, false)
        player.setVideoRanges(player.playerPositionFlow.value.toInt(), videoRanges)
    }

    /** Posts the timeline's new length. */
    fun notifyDurationChanges() {
        videoDuration.value = timelineManager.playlist.totalDuration()
    }

    /** Drops the thumbnails of clips that are no longer on the timeline. */
    fun invalidateTimelineThumbnails() {
        val ids = videoRanges.map { it.mediaId }.toSet()
        thumbnailsState.value = thumbnailsState.value.filterKeys { it in ids }
    }

    /**
     * The player plays the clips, [added] to the [previous] ones, at the editor's video volume.
     */
    fun updateMediaVolume(added: List<VideoRecordRange>, previous: List<VideoRecordRange>) {
        val message = "updateMediaVolume added = ${added.size}, previous = ${previous.size}"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        player.setVideoVolume(editorDomain.getVideoVolume())
    }

    /**
     * Records [entry] as the newest edit. A new edit ends the line of undone edits, so the redo
     * stack is emptied.
     */
    fun pushToUndo(entry: EffectHistory2.HistoryEntry) {
        history.undoStack.push(entry)
        history.redoStack.clear()
        val message = "pushToUndo, undo = ${EffectHistory2.describeStack(history.undoStack)}"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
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
