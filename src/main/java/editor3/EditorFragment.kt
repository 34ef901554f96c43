package editor3

import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.view.SurfaceHolder
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.dispatch.DispatcherHolder
import app.editor.EffectSettingsNavigator
import app.background.ImageLoader
import app.background.TrackPickContract
import app.effects.ui.ExportScope
import app.ui2.PickerContract
import app.objecteditor.viewmodel.TimelineEffectEditorFragment
import app.binding.EditorOverlayBinding
import app.editor2.EditorArgs
import app.editor2.EffectHistory
import app.effects.ui.Draft
import app.effects.ui.TrackData
import app.ui2.InsetsFragment
import app.ui2.SingleEvent
import app.view.setThrottledClickListener
import app.video.resolution.VideoRangeList
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView
import com.fenriro.sdk.veui.ui.widget.startEffectEntry
import autocut.AutoCutTrackState
import com.misavia.learning.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

class EditorFragment : InsetsFragment(R.layout.fragment_editor), EditorOverlayView.EditorOverlayCallback {

    /**
     * The host's side of the editor: the flow activity implements this. The members after the
     * first two are the ones the activity takes from its editor screens (the V2 editor's own two
     * are in [OnActionCallback]).
     */
    interface Callback {
        fun onMusicTrackSelected(draft: Draft?, reflection: Boolean)
        /** A host that takes no camera track from this editor (the flow activity) leaves this out. */
        fun onCameraTrackRequested(imageLoader: ImageLoader, track: TrackData?, videoRanges: VideoRangeList) = Unit
        fun onCloseCurrentScreen()
        fun onTimelineChanged(e: VideoRangeList)
        fun onEditCancelled()
        fun onBackRequested()
        fun onBlurEffectEdit(e: VideoRangeList, effect: ObjectEffect.BlurEffect?)
        fun onEffectEdit(c: ObjectEffect.InteractionEffect)
        fun onAddInteraction()
        fun onSoundEditOpened(e: VideoRangeList)
        fun onSoundEditClosed()
        fun onExportRequested(videoRanges: VideoRangeList, audioRange: TrackData?, aspectRatio: AspectSettings?)
    }

    /**
     * The host's side of the V2 editor: it opens the trimmer of a music track (edit = true), and
     * goes on when the editing is finished.
     */
    interface OnActionCallback {
        fun onTrackAdjusted(audioUuid: ParcelUuid, edit: Boolean)

        fun onEditingFinished()
    }

    companion object Factory {
        private const val EXTRA_EDITOR_ARGS = "EXTRA_EDITOR_ARGS"

        fun newInstance(args: EditorArgs) = EditorFragment().apply {
            arguments = Bundle().apply { putParcelable(EXTRA_EDITOR_ARGS, args) }
        }
    }

    /**
     * Scoped to the activity, so this fragment shares the view model with the activity's other
     * screens.
     */
    internal val viewModel: EditorViewModel by activityViewModel()
    /**
     * Resolved from requireView(), so reading this before onViewCreated or after the view is
     * destroyed throws.
     */
    internal val binding: EditorOverlayBinding by viewBinding { fragment: Fragment ->
        EditorOverlayBinding.bind(fragment.requireView())
    }
    /**
     * Resolved on first use with the activity's base context, so that first use must happen while
     * attached.
     */
    private val imageLoader: ImageLoader by inject {
        parametersOf(requireActivity().baseContext)
    }
    private val captionsProcessor: CaptionsProcessor by inject()

    /** Whether auto-cut is set up for this app: the auto-cut button shows only then. */
    private val autoCutConfigured: Boolean by inject(named("autoCutConfigured"))

    /** Opens the object editor on the video's texts through the host. */
    private val effectSettingsNavigator: EffectSettingsNavigator by inject()

    internal val stopPlaybackAction: () -> Unit = {
        binding.overlayView.stopPlayback()
    }
    internal val listenerNotifier: (Boolean, Draft) -> Unit = { isPlaying, state ->
        actionCallback?.onMusicTrackSelected(state, isPlaying)
    }

    // Hands the first camera track of the edited video over to the host
    private val cameraTrackMusicSelector: () -> Unit = {
        val track = viewModel.effects()
            .filterIsInstance<EditorMusicEffect>()
            .filter { it.type == MusicEffectType.CAMERA_TRACK }
            .map { effect ->
                val uuid = effect.uuid.uuid
                // The end is absolute on the source: start 2000 ms plus duration 5000 ms gives
                // 7000 ms. Only the first camera track is kept; with none, the host receives null.
                TrackData(
                    uuid,
                    effect.sourceTitle,
                    effect.sourceUri,
                    effect.sourceArtist,
                    effect.startOnSourceMs,
                    effect.effectDurationMs + effect.startOnSourceMs
                )
            }
            .firstOrNull()
        viewModel.prepareCameraTrack()
        viewModel.finishPendingWork()
        actionCallback?.onCameraTrackRequested(imageLoader, track, viewModel.videoRanges())
    }

    /**
     * Null while detached or when the activity doesn't implement Callback; every call
     * through it is then skipped.
     */
    internal var actionCallback: Callback? = null

    /** Set while a timeline effect is being applied over the playing clips. */
    internal var effectApplying = false

    /**
     * The object editor writes its texts and stickers into the draft, and the blur editor its
     * blurs: once either is gone, the draft's effects come back onto the board and the clips.
     */
    private val objectEditorClosed = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            if (f is TimelineEffectEditorFragment || f is blur.editor.TimelineEditorFragment) {
                viewModel.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) { viewModel.restoreEffectsCoroutine() }
            }
        }
    }

    /** The preview's surface: the model's player plays on it while it exists. */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) = viewModel.startPlayback(holder)

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

        override fun surfaceDestroyed(holder: SurfaceHolder) = viewModel.releasePlayer()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so an activity without the interface leaves callbacks off instead of
        // crashing.
        actionCallback = requireActivity() as? Callback
    }

    override fun onDetach() {
        // Cleared before super.onDetach so no callback reaches an activity that is going away.
        actionCallback = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The clips the editor was opened with.
        viewModel.setVideoRanges(requireArguments().getParcelable<EditorArgs>(EXTRA_EDITOR_ARGS)!!.videoRanges)
        // On first open the draft's saved effects are put back on the clips (a recreated screen
        // keeps the activity's model, effects and all).
        if (savedInstanceState == null) {
            viewModel.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                viewModel.restoreEffectsCoroutine()
            }
            // The masks are fetched for their list, as the editor's start prepares them.
            viewModel.viewModelScope.launch { viewModel.effectsRepository.prepareData() }
        }
        // One local binding is captured by every observer below.
        val binding = binding
        // Observers follow viewLifecycleOwner, so they stop with the view the binding belongs to.
        viewModel.adjustTrackData.observe(viewLifecycleOwner, AdjustTrackDataListener(binding))
        viewModel.adjustTrackDurations.observe(viewLifecycleOwner, AdjustTrackDurationsListener(binding))
        viewModel.buttonsEnabled.observe(viewLifecycleOwner, ButtonsEnabledListener(binding))
        viewModel.objectEffects.observe(viewLifecycleOwner) { effects ->
            binding.overlayView.setObjectEffects(effects)
        }
        viewModel.textEffect.observe(viewLifecycleOwner) { text ->
            binding.overlayView.setTitleText(text)
        }
        viewModel.downloadError.observe(viewLifecycleOwner, DownloadErrorObserver(binding, this))
        viewModel.interactionEvent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { actionCallback?.onAddInteraction() }
        }
        // The open panel's effects list: the masks, visual or time effects.
        viewModel.effectsLiveData.observe(viewLifecycleOwner, LiveDataObserverAdapter(OverlayEffectsConsumer(binding)))
        // The player: its position and length on the timeline, the effect being applied, errors.
        viewModel.playbackPosition.observe(viewLifecycleOwner, LiveDataObserverAdapter(TimelineProgressListener(binding, this)))
        viewModel.videoDuration.observe(viewLifecycleOwner, LiveDataObserverAdapter(DurationListener(binding)))
        viewModel.applyingEffectId.observe(viewLifecycleOwner, LiveDataObserverAdapter(EffectApplyingListener(binding, this)))
        viewModel.playerError.observe(viewLifecycleOwner, PlayerErrorObserver<Any>(this))
        binding.overlayView.binding.surfaceView.holder.addCallback(surfaceCallback)
        // The clips' thumbnails on the timeline, and how they are laid out.
        viewModel.thumbsMeta.observe(viewLifecycleOwner, LiveDataObserverAdapter(ThumbsMetaConsumer(binding)))
        viewLifecycleOwner.lifecycleScope.launch { ObserveThumbsJob(viewModel, binding).observe() }
        // What the user does on the overlay comes back to this screen.
        binding.overlayView.callback = this
        // Only the buttons of what the editor's config supports show.
        with(binding.overlayView.binding.actionsView) {
            val config = viewModel.featureFlags
            setSupportsAutoCut(autoCutConfigured)
            setSupportsBlurEffects(config.supportsBlurEffect)
            setSupportsColorEffects(config.editorFenriroColorEffectsAssetsPath != null)
            setSupportsConfigView(config.showEditorConfig)
            setSupportsInteractions(config.supportsAnyInteraction())
            setSupportsMaskEffects(config.editorSupportsMaskEffects)
            setSupportsMusicMixer(config.editorSupportsMusicMixer)
            setSupportsStickers(config.supportsStickersOnVideo)
            setSupportsTextOnVideo(config.supportsTextOnVideo)
            setSupportsTimeEffects(config.editorSupportsTimeEffects)
            setSupportsVisualEffects(config.editorSupportsVisualEffects)
        }
        binding.overlayView.binding.actionsView.binding.editorNextButton.setThrottledClickListener(3) { onNextClick() }
        binding.overlayView.binding.actionsView.binding.editorStickersBtn.setThrottledClickListener(3) {
            openObjectEditor(ObjectEffect.StickerEffect::class)
        }
        parentFragmentManager.registerFragmentLifecycleCallbacks(objectEditorClosed, false)
        binding.overlayView.binding.undoButton.setThrottledClickListener(3) { viewModel.undoEffect(binding.overlayView.binding.timelineView) }
        binding.overlayView.binding.redoButton.setThrottledClickListener(3) { viewModel.redoEffect(binding.overlayView.binding.timelineView) }
    }

    override fun onDestroyView() {
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(objectEditorClosed)
        binding.overlayView.callback = null
        super.onDestroyView()
    }

    /**
     * Close: the camera track and the clips go to the host first, then the draft is saved and the
     * editor emptied (the save reads the controller that the close then resets).
     */
    override fun onCloseClick() {
        cameraTrackMusicSelector.invoke()
        viewModel.closeDraft(saveFirst = true)
    }

    /**
     * Next, as the V2 editor's: playback stops and the effects are written into the draft; the host
     * then goes on with the current draft (to the cover or the export's start).
     */
    private fun onNextClick() {
        stopPlaybackAction()
        viewModel.saveThen { listenerNotifier(false, viewModel.audioFileRepository.getPlaybackState().value as Draft) }
    }

    /** Save: the effects are written into the draft, and the editor stays open. */
    override fun onSaveClick() = viewModel.saveThen(NoOpLambda)

    /** A colour effect from the overlay's list: the draft keeps it by its name. */
    override fun onEffectChosen(effect: CheckableArEffect) {
        viewModel._colorEffectEvent.value = SingleEvent(effect.arEffect.name)
    }

    /**
     * A timeline effect's tile is held: the model applies its effect over the playing clips until it
     * is let go, and the timeline shows it from where it starts.
     */
    override fun onEffectPressed(effect: Effect) {
        if (viewModel.startApplyingEffect(effect)) binding.overlayView.binding.timelineView.startEffectEntry(effect)
    }

    override fun onEffectReleased(effect: Effect) = viewModel.stopApplyingEffect()

    /**
     * The volume bar is the video's own sound. The controller keeps it in the value that the save
     * writes as the draft's video volume (set through setSpeed); the bar runs from 0 to 100.
     */
    override fun onVolumeChanged(volume: Int) {
        viewModel.editorController.setSpeed(volume / 100f)
        viewModel.videoPlayer?.setVolume(volume / 100f)
    }

    /**
     * Music: the app's music library opens, asked for a track as long as the video, as the V2
     * editor asks; the track picked there goes on as music (handleMusicTrack).
     */
    override fun onMusicClick() {
        val videoDurationMs = viewModel.segmentIndex.total.toLong()
        val args = TrackPickContract.buildArgs(ExportScope.TRACK, null, 500L, videoDurationMs, false, videoDurationMs, Bundle.EMPTY)
        val result = viewModel.musicTrackProvider.start(requireContext(), args)
        if (result is PickerContract.PickResult.RequestUi) {
            viewModel.musicTrackProvider.handleResult(WeakReference(this), result.intent, HandleResultLambda(this))
        }
    }

    internal fun handleMusicTrack(musicTrack: TrackData) {
        viewModel.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) { viewModel.addMusicTrack(musicTrack) }
    }

    /** The second bar of the sound panel is the added sounds' volume, from 0 to 100. */
    override fun onTimelineProgress(progress: Int) = viewModel.editorController.setVolume(progress / 100f)

    /** The timeline measured its thumbnails: the model collects the clips' frames at that size. */
    override fun onThumbParamsChanged(params: ThumbnailsView.ThumbParams) = viewModel.loadThumbs(params)

    /** Cancel on the playback controls stops the player, when the screen has one. */
    override fun onCancel() {
        viewModel.videoPlayer?.pause()
    }

    /** The playback controls ask to play: the preview plays on in a loop. */
    override fun onPlayRequested() {
        viewModel.videoPlayer?.play(true)
    }

    /** The timeline's seek gives the time in ms: the player shows that frame without playing. */
    override fun onSeek(progress: Int) {
        viewModel.videoPlayer?.seek(progress, false)
    }

    // The members below open screens or flows that this screen doesn't hold (the music and text
    // pickers, the clip adding, the effect screens, the trimming): nothing to do here yet.
    override fun onOverlayClick() = Unit
    override fun onAddClick() = Unit
    override fun onBackClick() = Unit
    override fun onColorClick() = Unit
    override fun onEffectDismissed() = Unit
    override fun onFiltersClick() = Unit
    override fun onMusicTrackSelected(track: AutoCutTrackState) = Unit
    override fun onLastClick() = Unit
    /**
     * A panel opened on the overlay: the masks (1001), visual (2001) or time (2002) effects load
     * into its list. The visual and time panels keep an undo history over their effects: the
     * controller's stack of visual drawables (type 1) or of speed drawables (type 3).
     */
    override fun onStateEvent(event: Int) {
        when (event) {
            2001 -> viewModel.effectHistory = EffectHistory(1, viewModel.editorController.getRedoStack())
            2002 -> viewModel.effectHistory = EffectHistory(3, viewModel.editorController.getEffectStack())
        }
        // What was undone in another panel is not done again in this one.
        viewModel.undoneEffects.clear()
        viewModel.viewModelScope.launch { viewModel.loadEffectsCoroutine(event) }
    }
    override fun onRetryClick() = Unit
    override fun onOverlayScaleChanged(scale: Float) = Unit
    override fun onTextClick() = openObjectEditor(ObjectEffect.TextEffect::class)

    /** Captions: the object editor opens on the video's texts in its captions mode. */
    override fun onCaptionsClick() = openObjectEditor(ObjectEffect.TextEffect::class, isCaptions = true)

    /**
     * The object editor reads the draft's texts and stickers: what this screen holds is saved first,
     * as its close brings the draft back.
     */
    private fun openObjectEditor(type: KClass<out ObjectEffect>, isCaptions: Boolean = false) = viewModel.saveThen {
        effectSettingsNavigator.launch(WeakReference(this), type, null, viewModel.videoRanges(), isCaptions)
    }

    /** Blur: the host opens the blur editor on the clips for a new blur, over the draft saved first. */
    override fun onBlurClick() = viewModel.saveThen { actionCallback?.onBlurEffectEdit(viewModel.videoRanges(), null) }

    /** Auto-cut: the host opens auto-cut on the clips. */
    override fun onAutoCutClick() {
        actionCallback?.onSoundEditOpened(viewModel.videoRanges())
    }

    /**
     * Interactions: the host shows the interaction types' sheet (onSoundEditClosed); the type picked
     * there has the host open the interaction editor for a new one of it.
     */
    override fun onInteractionsClick() {
        actionCallback?.onSoundEditClosed()
    }
    override fun onSeekStarted() = Unit
    override fun onSeekFinished() = Unit
    // The timeline's scale: the same 1.25 as the timeline takes when no callback is set.
    override fun getVideoProgress(): Float = 1.25f
    override fun onTrackCountChanged(count: Int) = Unit
    override fun onTrimFinished() = Unit
    override fun onPlaybackPosition(time: Long) = Unit
    override fun onTrimClick() = Unit
    override fun onVolumeClick() = Unit

    /**
     * Public entry point for the host to run the camera track hand-over.
     */
    fun setCameraTrack() {
        cameraTrackMusicSelector.invoke()
    }
}
