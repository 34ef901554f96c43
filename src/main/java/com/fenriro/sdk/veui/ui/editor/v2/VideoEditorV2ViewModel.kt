package com.fenriro.sdk.veui.ui.editor.v2

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.effects6.EffectTypeAction
import app.ui2.NullPickerContract
import com.fenriro.sdk.core.effects.Effect
import editorv2.EffectType
import app.background.MediaDurationReader
import app.captions2.VevTimelineHelper
import com.fenriro.sdk.core.effects.FadeEffect
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.captions2.VoiceRecorderHelper
import app.captions2.DisableFlagAction
import app.captions2.OnFlagChangedAction
import app.captions2.VideoEditorSession
import app.video.resolution.VideoRangeList
import app.editor2.TimelineSummary
import app.session.serialization.SerializableVideoPlaylist
import app.util2.VisualMapper
import app.editor.PlayerAction
import app.effects.model.CheckableEffectsBundle
import androidx.lifecycle.map
import app.alert.DialogPresenter
import app.captions2.CaptionActions
import app.captions2.EditActions
import app.captions2.PixelationActions
import app.captions2.StickerActions
import app.captions2.TextActions
import app.captions2.TextOnVideoEditor
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.EditorConfig
import app.editor.callbacks2.SplitClipAction
import app.editor2.AspectRatioSupplier
import app.editor2.RecordingConfigBuilder
import app.editor2.ThumbCollectorPool
import app.effects.model.VisualTimedEffect
import app.effects.transition.TransitionData
import app.effects.ui.TimeFormatter
import app.effects.ui.CheckableData
import app.effects.ui.TrackData
import app.playback.totalDuration
import app.ui2.PickerContract
import app.ui2.SingleEvent
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.misavia.learning.R
import kotlinx.coroutines.Job
import app.captions2.TimelineManager
import app.editor.VideoPlaylist
import app.editor.VideoPlaylist as VideoPlaylistState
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
    val editorSession: EditorSession,
    val timelineManager: TimelineManager,
    val editorConfig: EditorConfig,
    val timeFormatter: TimeFormatter,
    val aspectRatioProvider: AspectRatioSupplier,
    val confirmationDialogProvider: DialogPresenter,
    val galleryProvider: PickerContract<List<Uri>, Fragment>,
    val trackProvider: PickerContract<TrackData, Fragment>,
    val textManager: TextOnVideoEditor,
    val volumeHelper: RecordingConfigBuilder,
    private val resolutionProvider: ResolutionProvider,
    private val resolutionCalculator: ResolutionCalculator,
    thumbsPool: ThumbCollectorPool,
    val voiceRecorder: VoiceRecorderHelper,
    private val durationReader: MediaDurationReader,
    /** The export's parameters, which the cover and the export read, are made on it. */
    private val videoEditorSession: VideoEditorSession,
) : ViewModel() {

    /**
     * The V2 screen's panels. A browsing state shows an effects sheet for a new effect; an editing
     * state shows the one effect it names.
     */
    sealed class State {
        object Idle : State()
        object VideoEditing : State()
        data class MusicEditing(val effect: EditorMusicEffect?, val items: List<ActionItem>) : State()
        data class VoiceEditing(val items: List<ActionItem>) : State()
        object TextEditing : State()
        object TextInput : State()
        object StickerEditing : State()
        object PixelationEditing : State()
        object CaptionsEditing : State()
        object VolumeEditing : State()
        object VoiceRecording : State()
        object CaptionsPanel : State()
        object BrowsingColors : State()
        object BrowsingVisuals : State()
        object BrowsingMasks : State()
        data class ColorEffectEditing(val effect: TimelineItem?, val controlsVisible: Boolean) : State()
        data class VisualEffectEditing(val effect: TimelineItem?, val controlsVisible: Boolean) : State()
        data class MaskEffectEditing(val effect: TimelineItem?, val controlsVisible: Boolean) : State()
        data class TransitionEditing(val transitionData: TransitionData) : State()
    }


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
    var onSplitFailed: () -> Unit = { errorState.value = R.string.msg_split_unavailable }

    /** The timeline's length in milliseconds, the sum of its clips. */
    val videoDuration = MutableLiveData(0L)

    /** The timeline's thumbnails, by clip. */
    val thumbnailsState = MutableStateFlow<Map<ParcelUuid, List<Bitmap>>>(emptyMap())

    /** The V2 screen's panel. */
    val state = MutableLiveData<State>(State.Idle)

    /** The object effect the board shows as selected, or null. */
    val selectedObjectEffect = MutableLiveData<ObjectEffect?>(null)

    /** The actions of the music and voice panels. */
    val musicEditingData: List<ActionItem>
        get() = listOf(MusicActions.Add(), MusicActions.Adjust(), MusicActions.Volume(), MusicActions.Replace(), MusicActions.Delete())
    val voiceEditingData: List<ActionItem>
        get() = listOf(MusicActions.Volume(), MusicActions.Delete())

    /** The actions of the text panel: those on one text only while it is selected. */
    val textEditingData: List<ActionItem>
        get() = (editorDomain.getSelectedEffect() is ObjectEffect.TextEffect).let {
            listOf(TextActions.Add(), TextActions.Edit(it), TextActions.Delete(it))
        }

    /** The actions of the selected clip's panel (the trimmer's action row). */
    val videoEditingData: List<ActionItem>
        get() = listOf(EditActions.Split(), EditActions.Volume(), EditActions.Delete(true))

    /** The effects on the timeline (with its row count), and the object effects among them that the board draws. */
    val timedEffects: LiveData<TimelineSummary> = editorDomain.summary
    val objectEffects: LiveData<List<ObjectEffect>> = timedEffects.map { it.effects.filterIsInstance<ObjectEffect>() }

    /** The transition slots between the clips. */
    val transitionEffects: LiveData<List<TransitionData>> = timelineManager.playlistState.map { it.transitions }

    /** The clips and transitions on the timeline. */
    val timelineContent: LiveData<VideoPlaylistState> get() = timelineManager.playlistState

    /** Another clip can be added while the timeline is under its clip count and length limits. */
    val canAddVideo: LiveData<Boolean> = timelineManager.playlistState.map { content ->
        content.videos.size < editorConfig.maxMediaSources &&
            content.videos.totalDuration() < editorConfig.maxTotalVideoDurationMs
    }

    /** The player's position in milliseconds, fed while the screen shows. */
    val playbackPosition = MutableLiveData(0L)

    /** The effects sheet's menu while it is open, else null. */
    val effectsPanel = MutableLiveData<CheckableEffectsBundle?>(null)

    /** Whether the saved effects are being restored, and the last error (a string resource, 0 for none). */
    val loadingState = MutableLiveData(false)
    val errorState = MutableLiveData(0)

    /** Requests for the sticker picker, the preview (full-screen) mode and the step after saving. */
    val stickerPanel = MutableLiveData<SingleEvent<Unit>>()
    val previewMode = MutableLiveData(false)
    val exportEvent = MutableLiveData<SingleEvent<PlayerAction>>()

    /** Called once the session is saved and the screen may move on. */
    var onSessionSaved: () -> Unit = {}

    /** The action lists of the sticker, pixelation, captions, colour, visual and mask panels, for the selected effect. */
    val stickers = MutableLiveData<List<ActionItem>>()
    val pixelationEffects = MutableLiveData<List<ActionItem>>()
    val captions = MutableLiveData<List<ActionItem>>()
    val colorEffects = MutableLiveData<List<ActionItem>>()
    val visualEffects = MutableLiveData<List<ActionItem>>()
    val maskEffects = MutableLiveData<List<ActionItem>>()

    /** The kinds of effect the editor offers (by its settings), and the one last picked. */
    val effectTypes = MutableLiveData(availableEffectTypes())
    val selectedEffectType = MutableLiveData<EffectType?>(null)

    /** Whether the effects sheet waits for the menu it was opened on, and the effect it replaces. */
    private var effectsPanelRequested = false
    private var effectsPanelPrevious: TimelineItem? = null

    /** Undo and redo: whether each can run now. */
    val undoRedoState = MutableLiveData(EffectHistory2.State(canUndo = false, canRedo = false))
    val undoAvailable: LiveData<Boolean> = undoRedoState.map { it.canUndo }
    val redoAvailable: LiveData<Boolean> = undoRedoState.map { it.canRedo }

    /** One-time messages (a string resource) and the request to make captions. */
    val messageEvent = MutableLiveData<SingleEvent<Int>>()
    val captionsRequestEvent = MutableLiveData<SingleEvent<Unit>>()

    /** The text and style an Edit hands the text input. */
    val textToEdit = MutableLiveData<SingleEvent<TextOnVideoEditor.TextToEdit>>()

    /** The message shown when a transition can't be placed between two clips. */
    val transitionErrorEvent: SingleEvent<Int> get() = SingleEvent(R.string.msg_transition_unavailable)

    /** The timeline's thumbnails loader; its results land in [thumbnailsState]. */
    val thumbsManager = ThumbsManager(thumbsPool, editorConfig) { thumbnailsState.value = it }
    val thumbs: LiveData<Map<ParcelUuid, List<Bitmap>>> = thumbnailsState.asLiveData()

    /** Where the user last sought to, and the length the timeline view shows. */
    var lastSeekPositionMs = 0L
    var timelineDurationMs = 0L

    /** Whether the next picked track replaces the selected one. */
    var replaceTrack = false

    /** The screen's background work while it is open. */
    var processingJob: Job? = null

    /**
     * Each playlist the timeline posts goes to the player: from its seek position, or from where
     * the player stands when it names none (-1).
     */
    private val playlistObserver = Observer<VideoPlaylist> { playlist ->
        val positionMs = if (playlist.seekPositionMs >= 0) playlist.seekPositionMs else player.playerPositionFlow.value
        player.setVideoRanges(positionMs.toInt(), playlist.videos)
    }

    /**
     * The panel follows the selection: a selected effect opens its panel and a selected clip the
     * clip panel; when nothing is selected, their panels close. A panel the user is working in (an
     * effects sheet, the volume sheet, the text input, the captions editor) is kept.
     */
    private val effectSelectionObserver = Observer<TimelineItem?> { effect ->
        refreshActionLists()
        if (!isStateKept()) {
            if (effect != null) {
                stateOf(effect)?.let { state.value = it }
            } else if (state.value != State.VideoEditing) {
                state.value = State.Idle
            }
        }
    }

    private val videoSelectionObserver = Observer<VideoRecordRange?> { range ->
        if (!isStateKept()) {
            if (range != null) {
                state.value = State.VideoEditing
            } else if (state.value == State.VideoEditing) {
                state.value = State.Idle
            }
        }
    }

    private val effectsObserver = Observer<TimelineSummary> { refreshActionLists() }

    /** The menu an effects sheet was opened on, once it is there (the masks come in later). */
    private val menuObserver = Observer<CheckableEffectsBundle> { bundle ->
        if (effectsPanelRequested) {
            effectsPanelRequested = false
            effectsPanel.value = CheckableEffectsBundle(bundle.effects, bundle.name, effectsPanelPrevious)
        }
    }

    init {
        timelineManager.playlistState.observeForever(playlistObserver)
        editorDomain.selection.observeForever(effectSelectionObserver)
        selectedVideo.observeForever(videoSelectionObserver)
        timedEffects.observeForever(effectsObserver)
        editorDomain.menuItems.observeForever(menuObserver)
    }

    override fun onCleared() {
        timelineManager.playlistState.removeObserver(playlistObserver)
        editorDomain.selection.removeObserver(effectSelectionObserver)
        selectedVideo.removeObserver(videoSelectionObserver)
        timedEffects.removeObserver(effectsObserver)
        editorDomain.menuItems.removeObserver(menuObserver)
        thumbsManager.release()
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
        notifyUndoRedoState()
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

    private fun isStateKept(): Boolean = when (val current = state.value) {
        State.BrowsingColors, State.BrowsingVisuals, State.BrowsingMasks, State.VolumeEditing,
        State.TextInput, State.CaptionsEditing, is State.TransitionEditing -> true
        is State.ColorEffectEditing -> !current.controlsVisible
        is State.VisualEffectEditing -> !current.controlsVisible
        is State.MaskEffectEditing -> !current.controlsVisible
        else -> false
    }

    /** The panel of [effect], by its kind as in [resolveViewState], or null for none. */
    fun stateOf(effect: TimelineItem): State? = when (effect) {
        is EditorMusicEffect -> if (effect.type == MusicEffectType.VOICE) {
            State.VoiceEditing(voiceEditingData)
        } else {
            State.MusicEditing(effect, musicEditingData)
        }
        is ObjectEffect.TextEffect -> State.TextEditing
        is ObjectEffect.StickerEffect -> State.StickerEditing
        is ObjectEffect.BlurEffect -> State.PixelationEditing
        is TimedEffect<*> -> when (effect.drawable.type) {
            0 -> State.ColorEffectEditing(effect, true)
            1 -> State.VisualEffectEditing(effect, true)
            4 -> State.MaskEffectEditing(effect, true)
            else -> null
        }
        else -> null
    }

    /** The sticker, pixelation and captions actions: those on one effect only while it is selected. */
    private fun refreshActionLists() {
        val selected = editorDomain.getSelectedEffect()
        val stickerSelected = selected is ObjectEffect.StickerEffect
        stickers.value = listOf(StickerActions.Add(), StickerActions.Replace(stickerSelected), StickerActions.Delete(stickerSelected))
        pixelationEffects.value = listOf(
            PixelationActions.Circle(), PixelationActions.Square(true), PixelationActions.Delete(selected is ObjectEffect.BlurEffect)
        )
        val hasCaptions = editorDomain.containsCaptions()
        captions.value = listOf(CaptionActions.Add(), CaptionActions.Edit(hasCaptions), CaptionActions.Delete(hasCaptions))
        val drawableType = (selected as? TimedEffect<*>)?.drawable?.type
        colorEffects.value = if (drawableType == 0) {
            listOf(EffectTypeAction.ReplaceColorAction(), EffectTypeAction.DeleteColorAction())
        } else {
            listOf(EffectTypeAction.AddColorAction())
        }
        visualEffects.value = if (drawableType == 1) {
            listOf(EffectTypeAction.ReplaceVisualAction(), EffectTypeAction.DeleteVisualAction())
        } else {
            listOf(EffectTypeAction.AddVisualAction())
        }
        maskEffects.value = if (drawableType == 4) {
            listOf(EffectTypeAction.ReplaceMaskAction(), EffectTypeAction.DeleteMaskAction())
        } else {
            listOf(EffectTypeAction.AddMaskAction())
        }
    }

    /** Shows the first panel, with no kind of effect picked; the selection stays as it is. */
    fun setIdleState() {
        log("setIdleState")
        selectedEffectType.value = null
        state.value = State.Idle
    }

    fun setSelectedEffectType(type: EffectType?) {
        selectedEffectType.value = type
    }

    /**
     * The kinds the settings allow: music needs a track picker, captions a language, transitions
     * come from the timeline's marks between clips and not from this row.
     */
    private fun availableEffectTypes(): List<EffectType> = EffectType.values().filter { type ->
        when (type) {
            EffectType.MUSIC -> editorConfig.editorSupportsMusicMixer && trackProvider !is NullPickerContract
            EffectType.VOICE -> editorConfig.editorSupportsMusicMixer
            EffectType.TEXT -> editorConfig.supportsTextOnVideo
            EffectType.CAPTIONS -> editorConfig.supportsTextOnVideo && editorConfig.closedCaptionsTranscribeLanguages.isNotEmpty()
            EffectType.STICKERS -> editorConfig.supportsStickersOnVideo
            EffectType.COLORS -> true
            EffectType.VISUAL -> editorConfig.editorSupportsVisualEffects
            EffectType.MASKS -> editorConfig.editorSupportsMaskEffects
            EffectType.PIXELATION -> editorConfig.supportsBlurEffect
            EffectType.TRANSITIONS -> false
        }
    }

    /**
     * Whether an effect of [type] fits where the player stands: one placed there needs 500 ms of
     * timeline after it (as [TimelineManager.createPlayRangeParams] places it); colours, visuals,
     * masks and transitions are placed by clip and always fit.
     */
    fun isPositionAvailable(type: EffectType): Boolean = when (type) {
        EffectType.COLORS, EffectType.VISUAL, EffectType.MASKS, EffectType.TRANSITIONS -> true
        else -> videoDurationMs() - player.playerPositionFlow.value >= 500L
    }

    /**
     * The kinds the screen doesn't open itself: voice opens the recorder's panel and captions
     * their actions, with nothing selected.
     */
    fun handleEffectType(type: EffectType) {
        log("handleEffectType = $type")
        when (type) {
            EffectType.VOICE -> {
                resetViewState()
                state.value = State.VoiceRecording
            }
            EffectType.CAPTIONS -> {
                resetViewState()
                state.value = State.CaptionsPanel
            }
            else -> Unit
        }
    }

    /**
     * Opens the effects sheet of [type]: with a replace [action], on the selected effect (its
     * editing state, controls hidden while the sheet shows, its entry checked); else for a new
     * effect (browsing, nothing selected). Transitions open on [transitionData]'s slot. Playback
     * pauses; the sheet's menu is posted on [effectsPanel] once it is there.
     */
    fun openEffects(type: EffectType, action: ActionItem? = null, transitionData: TransitionData? = null) {
        log("openEffects = $type, action = $action, transition = $transitionData")
        val selected = editorDomain.getSelectedEffect()
        val replacing = action is EffectTypeAction.ReplaceColorAction || action is EffectTypeAction.ReplaceVisualAction ||
            action is EffectTypeAction.ReplaceMaskAction
        val previous = if (replacing) selected else null
        val checkedUri = (previous as? VisualTimedEffect)?.uri ?: Uri.EMPTY
        val newState = when (type) {
            EffectType.COLORS -> if (replacing) State.ColorEffectEditing(previous, false) else State.BrowsingColors
            EffectType.VISUAL -> if (replacing) State.VisualEffectEditing(previous, false) else State.BrowsingVisuals
            EffectType.MASKS -> if (replacing) State.MaskEffectEditing(previous, false) else State.BrowsingMasks
            EffectType.TRANSITIONS -> State.TransitionEditing(transitionData ?: return)
            else -> return
        }
        pausePlayback()
        state.value = newState
        if (!replacing) {
            resetViewState()
        }
        effectsPanelPrevious = previous
        effectsPanelRequested = true
        when (type) {
            EffectType.COLORS -> editorDomain.notifyColorEffectsChanged(checkedUri)
            EffectType.VISUAL -> editorDomain.notifyEffects(checkedUri)
            EffectType.MASKS -> editorDomain.observeMasks(checkedUri)
            else -> editorDomain.notifyTransitions(transitionData?.effectUri ?: Uri.EMPTY)
        }
    }

    /**
     * An effect tried in the sheet plays on a loop over the part of the timeline it covers (the
     * selected effect's, else [previous]'s); closing the sheet ends the loop.
     */
    fun previewEffect(effect: Effect, previous: TimelineItem?) {
        val target = editorDomain.getSelectedEffect() ?: previous ?: return
        log("previewEffect = ${effect.title}, over = $target")
        if (target.effectDurationMs > 120L) {
            player.playRange(target.startOnTimelineMs, target.startOnTimelineMs + target.effectDurationMs, true)
        }
    }

    /** Clears the effect, clip and board selection, and shows the first panel. */
    fun clearSelection() {
        log("clearSelection")
        resetViewState()
        selectedObjectEffect.value = null
        setIdleState()
    }

    /** The board shows [effect] as selected (null: none). */
    fun setSelectedObjectEffect(effect: ObjectEffect?) {
        selectedObjectEffect.value = effect
    }

    /** Where [effect] starts on the timeline; with no effect, where the player stands. */
    fun startPositionOf(effect: TimelineItem?): Long = effect?.startOnTimelineMs ?: player.playerPositionFlow.value

    /**
     * Moves the player to [positionMs], pausing it first when [pause]. The position is kept even
     * before the player is prepared, so the clips are then handed to it from there.
     */
    fun seekTo(positionMs: Long, pause: Boolean) {
        log("seekTo = $positionMs, pause = $pause")
        lastSeekPositionMs = positionMs
        if (pause) {
            pausePlayback()
        }
        val prepared = player.player
        if (prepared?.isInitialized == true) {
            prepared.seek(positionMs.toInt(), false)
        }
        player.playerPositionFlow.value = positionMs
    }

    fun pausePlayback() {
        player.setPlaying(false, false)
    }

    /** The size the editor draws at: the record resolution in the session's aspect (9:16 without one). */
    fun preferredVideoSize(): Size {
        val aspect = editorDomain.editorState.aspectSettings ?: EditorAspectSettings._9_16
        return resolutionCalculator.sizeFor(resolutionProvider.getRecordResolution(), aspect.aspectRatio)
    }

    /** The screen closes: playback stops, the player lets go of its surface, loading and processing stop. */
    fun release() {
        log("release")
        pausePlayback()
        player.player?.setSurface(null)
        thumbsManager.release()
        processingJob?.cancel()
        processingJob = null
    }

    /**
     * Applies a volume in percent: to the clips when [isVideo], else to the selected track. A null
     * volume (nothing was chosen) changes nothing.
     */
    fun updateVolume(volume: Int?, isVideo: Boolean) {
        log("updateVolume = $volume, video = $isVideo")
        if (volume == null) {
            return
        }
        val fraction = volume / 100f
        if (isVideo) {
            editorDomain.setVideoVolume(fraction)
            player.setVideoVolume(fraction)
        } else {
            val track = editorDomain.getSelectedEffect() as? EditorMusicEffect ?: return
            editorDomain.updateEffect(track.copy(volume = fraction), fromAddAction = false, fromReplaceAction = true)
        }
    }

    /**
     * Deletes the selected effect; its undo puts it back selected (a text where Done puts it: on
     * the timeline, in the player and in the draft's objects), and its redo deletes it again.
     */
    fun deleteSelectedEffect() {
        val effect = editorDomain.removeSelectedEffect(false) ?: return
        log("deleteSelectedEffect = $effect")
        pushToUndo(
            EffectHistory2.HistoryEntry(
                effect,
                {
                    if (effect is ObjectEffect.TextEffect) {
                        editorDomain.addCaptions(listOf(effect))
                        editorDomain.selectEffect(effect, true)
                    } else {
                        EffectAddAction(null, effect, this).invoke()
                    }
                },
                { SelectEffectAction(effect, null, this).invoke(); true }
            )
        )
    }

    /**
     * The model's part of an action picked in a panel: the delete actions delete the selected
     * effect, the text actions open the text input and a clip's split splits the selected clip
     * where the player stands. The screen does the rest (sheets, pickers).
     */
    fun handleAction(action: ActionItem) {
        log("handleAction = $action")
        when (action) {
            is StickerActions.Delete, is PixelationActions.Delete, is TextActions.Delete, is MusicActions.Delete ->
                deleteSelectedEffect()
            is TextActions.Add, is TextActions.Edit -> openTextInput(action is TextActions.Edit)
            is EditActions.Split -> splitSelectedVideo()
            is EditActions.Delete -> deleteSelectedVideo()
        }
    }

    /**
     * Opens the text input. The text editor's typefaces and colours are listed on the first open,
     * as the captions lists start: the first typeface and the default colour checked; later opens
     * keep the last picks. Edit hands the input the selected text with its style ([textToEdit])
     * and rebuilds it on Done, Add adds a new one.
     */
    fun openTextInput(edit: Boolean) {
        if (textManager.typefaceOptions.value == null) {
            val typefaces = textManager.typefaces.value
            textManager.typefaceOptions.value = typefaces.map { CheckableData(it, it == typefaces.firstOrNull()) }
            val colors = textManager.dimensionResolver
            @Suppress("UNCHECKED_CAST")
            textManager.colorOptions.value = (colors.selectedItems as List<Int>).map { CheckableData(it, it == colors.size) }
            textManager.updateViewStyle()
        }
        val edited = if (edit) editorDomain.getSelectedEffect() as? ObjectEffect.TextEffect else null
        textManager.objectEffect = edited
        edited?.let { textToEdit.value = SingleEvent(textManager.textToEdit(it)) }
        state.value = State.TextInput
    }

    /**
     * Deletes the selected clip from the timeline and the player; its undo puts the clip back in
     * its place (after the clip before it, or first), and its redo deletes it again.
     */
    private fun deleteSelectedVideo() {
        val video = selectedVideo.value ?: return
        val index = videoRanges.indexOfFirst { it.mediaId == video.mediaId }
        val afterMs = if (index == 0) -1L else timelineManager.playlist.transitionCache.sumBefore(index).toLong()
        val delete = EffectsUpdateAction(this, listOf(video), player.playerPositionFlow.value, null)
        delete()
        // The timeline keeps its last clip: then nothing was deleted and there is nothing to undo.
        if (videoRanges.any { it.mediaId == video.mediaId }) return
        pushToUndo(EffectHistory2.HistoryEntry(null, { EditorAddEffectsAction(listOf(video), this, afterMs).invoke() }, { delete(); true }))
    }

    /** Splits the selected clip where the player stands; its undo joins the parts again. */
    private fun splitSelectedVideo() {
        val video = selectedVideo.value ?: return
        val positionMs = player.playerPositionFlow.value
        val split = SplitClipAction(this, video)
        if (split.invoke()) {
            pushToUndo(EffectHistory2.HistoryEntry(null, EffectUndoSplitAction(this, positionMs, video), split))
        }
    }

    /** Posts whether undo and redo can run; the undo and redo buttons call it after each step. */
    fun notifyUndoRedoState() {
        undoRedoState.value = EffectHistory2.State(history.undoStack.isNotEmpty(), history.redoStack.isNotEmpty())
    }

    /**
     * The screen has set the session's clips and effects: they become the content the screen
     * compares against on leaving, and the undo history starts empty.
     */
    fun onSessionPrepared() {
        log("onSessionPrepared")
        timelineManager.playlist.initialContent = timelineManager.playlist.currentData
        history.undoStack.clear()
        history.redoStack.clear()
        notifyUndoRedoState()
        notifyDurationChanges()
        refreshActionLists()
    }

    fun currentState(): State? = state.value

    /** The timeline's length, the sum of its clips. */
    fun videoDurationMs(): Long = timelineManager.playlist.totalDuration()

    /** Asks the screen for the sticker picker. */
    fun openStickers() {
        stickerPanel.value = SingleEvent(Unit)
    }

    /**
     * Restores the saved texts, stickers and blurs and the tracks' sound waves; [loadingState] is
     * set while it runs.
     */
    suspend fun prepareEffects(effects: List<TimelineItem>) {
        loadingState.postValue(true)
        try {
            editorDomain.prepareHeavyEffects(effects, preferredVideoSize())
        } finally {
            loadingState.postValue(false)
        }
    }

    /**
     * Writes the timeline's clips and transitions and the effects to the draft's session, then
     * hands the next step to the screen ([exportEvent]): it sets the export's parameters and calls
     * [onSessionSaved].
     */
    fun saveSession() {
        val content = timelineManager.playlist.playlistData.value ?: timelineManager.playlist.currentData
        log("saveSession videos = ${content.videos.size}")
        // Transitions are stored by their provider's simple class name, as the trimmer stores them.
        val playlist = SerializableVideoPlaylist(
            VisualMapper.toVisuals(content.videos),
            content.transitions.map { it.effectProvider.clazz.simpleName }
        )
        editorDomain.editorState = editorDomain.editorState.copy(playlist = playlist)
        editorSession.writeSession(editorDomain.editorState)
        // The export's parameters come from the timeline's clips, music, video volume and effects.
        val next = OnFlagChangedAction(
            videoEditorSession, VideoRangeList(videoRanges), true,
            editorDomain.buildEffectList(withoutButtons = true).filterIsInstance<EditorMusicEffect>(),
            editorDomain.getVideoVolume(), editorDomain.playbackEffects.copy(),
        ) { _, _ -> onSessionSaved() }
        exportEvent.value = SingleEvent(PlayerAction.DoActionNext(DisableFlagAction(next)))
    }

    /**
     * The track picked for the timeline: with [replaceTrack], in place of the selected track (its
     * start, row and at most its length); else where the player stands, on the first free row, up
     * to the timeline's end. Its sound wave is read first; it ends up selected, and its undo takes
     * it out again (a replaced track comes back).
     */
    suspend fun addTrack(track: TrackData) {
        val replaced = if (replaceTrack) editorDomain.getSelectedEffect() as? EditorMusicEffect else null
        val startMs = replaced?.startOnTimelineMs ?: player.playerPositionFlow.value
        val sourceDurationMs = durationReader.readDurationMs(track.localUri)
        val trackLengthMs = if (track.hasEndTime) track.toMs - track.fromMs else sourceDurationMs - track.fromMs
        val durationMs = minOf(trackLengthMs, replaced?.effectDurationMs ?: (videoDurationMs() - startMs))
        log("addTrack = ${track.title}, start = $startMs, duration = $durationMs, replace = ${replaced != null}")
        // As createPlayRangeParams places an effect: one shorter than 500 ms doesn't go on.
        if (durationMs < 500L) {
            return
        }
        val effect = EditorMusicEffect(
            uuid = ParcelUuid(UUID.randomUUID()),
            sourceUri = track.localUri,
            effectDurationMs = durationMs,
            startOnSourceMs = track.fromMs,
            startOnTimelineMs = startMs,
            volume = 1f,
            timelineIndex = replaced?.timelineIndex
                ?: VevTimelineHelper.findFreeTimelineIndex(ArrayList(editorDomain.buildEffectList(withoutButtons = true))),
            playUri = track.localUri,
            normalSpeedEffectDurationMs = durationMs,
            fadeEffect = FadeEffect.EMPTY,
            sourceTitle = track.title,
            sourceDurationMs = sourceDurationMs,
            type = MusicEffectType.TRACK,
            sourceArtist = track.artist,
            coverUrl = track.coverUrl,
            sourceTrackUrl = track.sourceUrl,
            subtitle = track.subtitle,
        )
        val withWave = editorDomain.appendSoundWave(effect)
        withContext(Dispatchers.Main) {
            val add = EffectAddAction(replaced, withWave, this@VideoEditorV2ViewModel)
            add.invoke()
            pushToUndo(EffectHistory2.HistoryEntry(withWave, SelectEffectAction(withWave, replaced, this@VideoEditorV2ViewModel), add))
        }
    }

    private fun log(message: String) {
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
    }
}
