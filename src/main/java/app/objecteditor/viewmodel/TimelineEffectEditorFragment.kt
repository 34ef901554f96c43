/*
 * Hosts an editor for object effects (text, stickers, blur and captions) laid over the video
 * ranges passed in the fragment arguments. It wires the surface view, timeline, board, playback
 * controller and action buttons to the activity-scoped ObjectEffectEditorViewModel. View callbacks
 * forward user actions to the view model, and observers bound to the view lifecycle push its state
 * back into the views. onAttach sets the effect data and registers back handling before any view
 * exists. onViewCreated attaches the surface and the observers, onStop pauses playback, and
 * onDestroyView detaches the surface and releases the view model's resources.
 */
package app.objecteditor.viewmodel

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import app.editor.view.drawShapeMask
import by.kirich1409.viewbindingdelegate.viewBinding
import app.captions.callbacks.CaptionsDeleteDialog
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.misavia.learning.R
import geometry.createCoordinatesParams
import app.binding.TimelineEffectEditorBinding
import app.editor2.EditorAlertType
import app.editor2.OverlayRenderer
import app.editor2.StickerEffectParams
import app.editor2.TimelineEffectEditorActionButton
import ui.timeline.effects.FeatureOptions
import app.gesture.DragMode
import app.background.ImageLoader
import app.ui2.InsetsFragment
import kotlinx.coroutines.runBlocking
import app.gallery.ui.LayoutHeightChangeListener
import app.view.nonNull
import logging.LoggerHolder
import app.effects6.EffectEditListener
import app.effects6.EffectPanelListener
import app.effects6.EffectsAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.playback.totalDuration
import app.subtitle.TextOnVideoAppearanceParams
import app.effects.model.TimelineItem
import app.effects.transition.TransitionData
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import app.editor.ViewportSize
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Effect panel events (stickers, rendered text, deletions) and captions-delete dialog results
 * arrive through the implemented interfaces. Timeline, board and playback events come through the
 * private callback objects below.
 */
class TimelineEffectEditorFragment : InsetsFragment(R.layout.fragment_timeline_editor),
    EffectEditListener, EffectPanelListener, CaptionsDeleteDialog.Callback {

    /**
     * The binding is built from requireView(), so reading it before onViewCreated or after the
     * view is destroyed throws.
     */
    val binding by viewBinding { fragment: Fragment -> TimelineEffectEditorBinding.bind(fragment.requireView()) }

    /**
     * The view model is scoped to the activity, so its state, such as timelineCount and
     * initialEffects, outlives this fragment's view.
     */
    val viewModel: ObjectEffectEditorViewModel by activityViewModel()

    /**
     * Read once from the arguments on first access; a missing EXTRA_VIDEO_RANGES makes
     * requireNotNull throw. LazyThreadSafetyMode.NONE adds no locking, so these lazies must only
     * be touched from one thread.
     */
    private val effectRanges by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().run {
            val parcelable = getParcelable<VideoRangeList>("EXTRA_VIDEO_RANGES")
            requireNotNull(parcelable) { "'parcelable' data must be set!" }
        }
    }

    /**
     * The cast throws when EXTRA_EFFECT_TYPE is missing or is not a Class, so callers must always
     * supply it.
     */
    val effectType by lazy(LazyThreadSafetyMode.NONE) {
        @Suppress("UNCHECKED_CAST")
        requireArguments().getSerializable("EXTRA_EFFECT_TYPE") as Class<out ObjectEffect>
    }

    /**
     * Defaults to false when the extra is absent; onAttach copies it into isEffectPlaying.
     */
    val isCaptions by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean("EXTRA_IS_CAPTIONS", false)
    }

    /**
     * Enabled from creation, and reused by the playback controller's cancel button, so both paths
     * ask before discarding edits.
     */
    private val backPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Edits replace effects with copies, so identity is enough here. For example,
                // after one sticker is moved, the count is unchanged but its slot holds a new
                // instance, and isChanged becomes true.
                val effects = viewModel.getEffects()
                // The effects changed when their count differs or any of them is another instance
                val isChanged = effects.size != viewModel.initialEffects.size ||
                        effects.asSequence()
                            .zip(viewModel.initialEffects.asSequence())
                            .any { it.first !== it.second }
                if (isChanged) {
                    // The presenter receives only a weak reference to the context. The positive
                    // button discards the changes and closes; the others keep the editor open.
                    val contextRef = WeakReference(requireContext())
                    viewModel.dialogPresenter.show(
                        contextRef,
                        childFragmentManager,
                        EditorAlertType.RESET_EFFECTS,
                        false,
                        StartCoroutineAction(this@TimelineEffectEditorFragment),
                        {},
                        {},
                    )
                } else {
                    // With nothing changed, the editor closes at once without a dialog.
                    parentFragmentManager.popBackStack()
                }
            }
        }

    private val playbackCallback = object : PlaybackControllerView.Callback {
        // runBlocking blocks the calling thread until save returns, so the effects are stored
        // before the fragment is popped.
        override fun onDone() {
            runBlocking { viewModel.save() }
            parentFragmentManager.popBackStack()
        }

        override fun onPlay() {
            viewModel.togglePlayState()
        }

        // Cancel shares the back-press path, so unsaved changes trigger the same reset
        // confirmation.
        override fun cancel() {
            backPressedCallback.handleOnBackPressed()
        }
    }

    /**
     * Built on first access in onViewCreated, so the effect type and captions mode are fixed at
     * that point. Each feature from the factory becomes one action button, and clicks go to an
     * EditorActionHandler that holds this fragment.
     */
    val effectAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val updateModel = viewModel
        val type = effectType
        // The licensed buttons (captions) are offered only in captions mode.
        val showLicensedFeatures = updateModel.isCaptionsMode()

        EffectsAdapter(
            updateModel.featureFactory.createFeatures(type, FeatureOptions(showLicensedFeatures))
                .map { TimelineEffectEditorActionButton(it, true) },
            EditorActionHandler(this)
        )
    }

    /**
     * The timeline is always reported as touch-locked, editable and scrolling. It refuses removal
     * and replacement of items and ignores range and transition events.
     */
    private val timelineCallback = object : TimelineContainerView.ActionCallback {
        override fun isScrolling(): Boolean {
            return true
        }

        override fun onScrollStopped() {}

        override val aspectRatio: Float
            get() = viewModel.getAspectRatio()

        override fun getDuration(): Long {
            return viewModel.config.effectDefaultDuration
        }

        // Each viewport change reloads thumbnails for all video ranges.
        override fun onTrackEvent(trackEvent: ViewportSize) {
            viewModel.loadThumbnails(trackEvent, effectRanges.data)
        }

        override fun isTouchLocked(): Boolean {
            return true
        }

        override fun isEditable(): Boolean {
            return true
        }

        // Every drag mode gives the same short vibration.
        override fun onTrackAction(trackAction: DragMode) {
            viewModel.apply { vibrationPlayer.vibrate(config.vibrateActionDurationMs) }
        }

        // The effect rows ask for another line when a block is dragged past their top or bottom.
        override fun setScrollEnabled(enabled: Boolean) {
            // timelineCount grows on every call, but effects are shifted only when enabled is
            // true. For example, an effect on row 0 moves to row 1, which frees the top row.
            // mapNotNull leaves effects other than text, sticker and blur out of the list passed
            // on.
            val shiftEffects = enabled
            viewModel.apply {
                timelineCount++
                if (shiftEffects) {
                    // Move every effect one timeline down
                    val newList = getEffects().mapNotNull<ObjectEffect, ObjectEffect> {
                        when (it) {
                            is ObjectEffect.TextEffect -> it.copy(timelineIndex2 = it.timelineIndex + 1)
                            is ObjectEffect.StickerEffect -> it.copy(timelineIndex3 = it.timelineIndex + 1)
                            is ObjectEffect.BlurEffect -> it.copy(timelineIndex2 = it.timelineIndex + 1)
                            else -> null
                        }
                    }
                    // The shifted list replaces the current effects in a single update.
                    updateEffects(newList, true)
                }
            }
        }

        override fun onTransitionTapped(transition: TransitionData) {}

        override fun onRangeSelected(range: VideoRecordRange?) {}

        override fun onRangeRemoved(range: VideoRecordRange?) {}

        override fun onRangeTapped(range: VideoRecordRange) {}

        override fun isEffectRemovable(effect: TimelineItem): Boolean {
            return false
        }

        override fun replaceEffect(effect: TimelineItem): TimelineItem? {
            return null
        }

        // Items that are not ObjectEffect reach selectOrClear as null.
        override fun onEffectSelected(effect: TimelineItem?) {
            showIfNoTextStyleSheet {
                viewModel.selectOrClear(effect as? ObjectEffect)
            }
        }

        override fun onEffectChanged(effect: TimelineItem) {
            // The hard cast requires every changed timeline item to be an ObjectEffect; anything
            // else throws ClassCastException.
            viewModel.applyEffectChange(effect as ObjectEffect)
        }

        override fun formatTime(timeMs: Long): String {
            return viewModel.timelineDurationFormatter.formatDuration(timeMs)
        }

        override fun onScrollChanged(isPlayerSeek: Boolean, playbackTime: Long) {
            // The timeline's Long position is narrowed to an Int before seeking.
            viewModel.seekTo(playbackTime.toInt())
        }

        override fun onPositionChanged(timeMs: Long) {
            // do nothing
        }

        // The timeline is always given position 0 by this callback.
        override fun getPlaybackPosition(): Long {
            return 0
        }
    }

    private val boardCallback = object : BoardView.ActionCallback {

        // The board's drawing area follows the view model's aspect size, which also sizes new
        // effects in createCoordinatesParams.
        override val canvasSize: Size
            get() = viewModel.getAspectSize()

        override fun onEffectPressed(effect: ObjectEffect) {
            showIfNoTextStyleSheet {
                viewModel.onEffectSelected(effect)
            }
        }

        // A null effect means the touch hit no effect, which clears the selection.
        override fun onEffectTouched(effect: ObjectEffect?) {
            showIfNoTextStyleSheet {
                if (effect != null) {
                    viewModel.onEffectSelected(effect)
                } else {
                    viewModel.clearSelection()
                }
            }
        }

        override fun onEffectDeleted(effect: ObjectEffect) {
            // do nothing
        }

        override fun onEffectReleased(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) {
            viewModel.apply {
                // Captions and styled texts are updated in place by their id. Any other supported
                // type is replaced by a copy with a fresh creation timestamp, and types outside
                // the when are ignored.
                if (effect.isCaptionOrStyled()) {
                    updateEffectCoordinates(effect.uuid, coordinates)
                } else {
                    // For a blur, the copy's mask bitmap is redrawn from its new coordinates and
                    // shape type before the change is applied, so the mask follows the moved
                    // shape.
                    val updatedEffect = when (effect) {
                        is ObjectEffect.TextEffect -> effect.copy(
                            coordinatesParams2 = coordinates,
                            creationTimestampMs2 = System.currentTimeMillis()
                        )
                        is ObjectEffect.StickerEffect -> effect.copy(
                            coordinatesParams3 = coordinates,
                            creationTimestampMs3 = System.currentTimeMillis()
                        )
                        is ObjectEffect.BlurEffect -> effect.copy(
                            coordinatesParams2 = coordinates,
                            creationTimestampMs2 = System.currentTimeMillis()
                        ).also { it.maskBitmap.drawShapeMask(it.coordinatesParams2, it.type) }
                        else -> null
                    }
                    if (updatedEffect != null) {
                        applyEffectChange(updatedEffect)
                    }
                }
            }
        }

        override fun onEffectMoved(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) {
            // do nothing
        }
    }

    /**
     * Only the parent view receives window insets.
     */
    override val insetViews: Sequence<View>
        get() = sequenceOf(binding.parentView)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel.apply {
            // Set before the view exists, so the view model knows which effect and type to edit.
            // The uuid is null when EXTRA_EFFECT_UUID is absent.
            effectData = ObjectEffectEditorViewModel.ObjectEditorViewModelData(
                uuid = requireArguments().getParcelable<ParcelUuid>("EXTRA_EFFECT_UUID"),
                type = effectType
            )
            isEffectPlaying = isCaptions
        }
        // The callback is tied to this fragment's lifecycle, so the dispatcher uses it only while
        // the fragment is started and drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.apply {
            // The surface is detached from the player (if any) before release, so the player stops
            // drawing into a view that is going away.
            player?.setSurface(null)
            release()
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.apply {
            // A cancelled captions upload is logged and restarted each time the fragment starts
            // in captions mode.
            if (isCaptionsMode() &&
                captionsProcess.uploadState.value is CaptionsProcess.UploadState.Canceled
            ) {
                Log.d("EffectEditorViewModel", "Previous captions process was canceled. Restart!")
                LoggerHolder.logger?.log("EffectEditorViewModel", "Previous captions process was canceled. Restart!")
                restartCaptions(true)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped whenever the fragment leaves the started state.
        viewModel.setPlayState(false, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        viewModel.apply {
            binding.surfaceView.holder.run {
                // Every video range is handed over with the surface holder, so playback covers the
                // whole edited sequence.
                attachSurface(this, effectRanges.data.toList())
            }
        }

        binding.videoTimeline.apply {
            actionCallback = timelineCallback
            val ranges = effectRanges.data
            // The editor shows only ranges; no transitions are drawn.
            updateRangesAndTransitions(ranges, emptyList())
            val videoDuration = ranges.totalDuration()
            // The duration label stays empty when the callback is null.
            this.binding.timelineContainerCurrentDuration.text = actionCallback?.formatTime(videoDuration) ?: ""
            // The provider comes from Koin under the objectEffectTimelineViewProvider qualifier.
            setTimelineViewProvider(
                inject<OverlayRenderer>(named("objectEffectTimelineViewProvider")).value
            )
            // The row count is read back from the view model, so rows added by dragging survive a
            // rebuilt view.
            setTimelineCount(viewModel.timelineCount)
            setMaxVisibleTimelineCount(viewModel.config.maxVisibleTimelineCount)
            hideVideoVolume()
        }

        binding.playbackController.callback = playbackCallback
        binding.actionButtonsList.adapter = effectAdapter

        // A new ImageLoader is injected with this fragment's context as its parameter.
        val imageLoader = inject<ImageLoader> { parametersOf(requireContext()) }.value
        binding.boardView.apply {
            setImageLoader(imageLoader)
            onActionCallback = boardCallback
            visibility = View.VISIBLE
        }

        binding.videoTimeline.addOnLayoutChangeListener(LayoutHeightChangeListener(this, 1))

        // These observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again with a new view.
        viewModel.playingLiveData.nonNull()
            .observe(viewLifecycleOwner, Observer(ActivatedSetter(binding)))

        viewModel.positionLiveData.nonNull()
            .observe(viewLifecycleOwner, Observer(PositionSetter(binding)))

        // Consecutive equal thumbnail metadata is not dispatched twice.
        viewModel.thumbsLiveData.distinctUntilChanged().nonNull()
            .observe(viewLifecycleOwner, Observer(ThumbsMetaSetter(binding)))

        // launchWhenStarted suspends this collection whenever the view lifecycle is below STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { EffectsCollectCoroutine(this@TimelineEffectEditorFragment, binding).invoke() }

        // The timeline receives only the effects that EffectsByTypeFilter keeps for this effect
        // type, while EffectsSetter below receives the whole list.
        viewModel.effectsLiveData.map(EffectsByTypeFilter(viewModel, effectType)).nonNull()
            .observe(viewLifecycleOwner, Observer(TimelineUpdater(binding, this)))

        viewModel.effectsLiveData.nonNull()
            .observe(viewLifecycleOwner, Observer(EffectsSetter(binding)))

        // Unlike the other streams, this one is not wrapped in nonNull, so a cleared selection
        // also reaches the handler.
        viewModel.selectedLiveData.observe(viewLifecycleOwner, Observer(SelectedEffectHandler(binding, this)))

        viewModel.canAddState.asLiveData().distinctUntilChanged().nonNull()
            .observe(viewLifecycleOwner, Observer(EditorStateHandler(this)))

        viewModel.navigationEvents.observe(viewLifecycleOwner, ErrorObserver(fragment = this))

        viewModel.viewportLiveData.observe(viewLifecycleOwner, Observer(ScreenViewportSetter(binding)))

        viewModel.captionEvent.observe(viewLifecycleOwner, ResultObserver(fragment = this))

        // The board size is read after layout, when its width and height are measured.
        view.doOnLayout {
            viewModel.boxSize = Size(binding.boardView.width, binding.boardView.height)
        }
    }

    /**
     * While a TextStyleBottomSheet is in the activity's fragment manager, board and timeline
     * selections are ignored.
     */
    private fun showIfNoTextStyleSheet(action: () -> Unit) {
        if (requireActivity().supportFragmentManager.findFragmentByTag("TextStyleBottomSheet") == null) {
            action()
        }
    }

    /**
     * Adds the controller height to the distance from its top to the display bottom. For example,
     * on a 2400 px display with the controller top at y=2000 and height 150, the result is 400 +
     * 150 = 550. The display height comes from system metrics, not from the window.
     */
    internal fun getBoardBottomInset(): Int {
        val array = IntArray(2)

        binding.playbackController.getLocationInWindow(array)

        val distanceToScreenBottom = Resources.getSystem().displayMetrics.heightPixels - array[1]

        return binding.playbackController.height + distanceToScreenBottom
    }

    /**
     * Measures from the surface top to the timeline container bottom. For example, a container at
     * y=100 with height 300 ends at 400; a surface top at 250 gives 150. The result is negative if
     * the surface starts below that bottom.
     */
    internal fun getTimelineTopInset(): Int {
        val array = IntArray(2)

        binding.videoTimelineParent.getLocationInWindow(array)

        val controllerBottomY = array[1] + binding.videoTimelineParent.height

        binding.surfaceView.getLocationInWindow(array)

        val surfaceTopY = array[1]

        return controllerBottomY - surfaceTopY
    }

    /**
     * Both heights come from current view positions, so this must run after layout; the sheet is
     * shown in the activity's fragment manager.
     */
    fun showCaptionsSheet() {
        val peekHeight = getBoardBottomInset()
        val maxHeight = getTimelineTopInset()
        val sheet = CaptionsBottomSheet()
        sheet.arguments = bundleOf(
            "PEEK_HEIGHT" to peekHeight,
            "MAX_HEIGHT" to maxHeight
        )
        sheet.show(requireActivity().supportFragmentManager, "CaptionsBottomSheet")
    }

    override fun onInsetsReady() {
        // The board becomes visible only once insets are applied.
        setBoardVisible(visible = true)
    }

    internal fun setBoardVisible(visible: Boolean) {
        binding.boardView.visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onPanelClosed() {
        // No op
    }

    override fun onDeleteAll() {
        viewModel.apply {
            // Captions are emptied first, so removeUnmatchedEffects runs against an empty caption
            // list.
            editingCaptions.value = emptyList()
            removeUnmatchedEffects()
        }
    }

    override fun onItemSelected(params: StickerEffectParams) {
        viewModel.apply {
            // New effects start at the current position (0 when none is known), last maxDuration,
            // and take their layer from the effects overlapping that span.
            val currentPosition = positionLiveData.value ?: 0
            val effectStartTime = currentPosition.toLong()
            // maxDuration is passed as the effect's duration, not as an end time.
            val effectEndTime = maxDuration
            val layerIdx = findMostRecentIndex(effectStartTime, effectEndTime, getEffects())
            val screenCoordinates = createCoordinatesParams(
                width = params.width,
                height = params.height,
                videoSize = getAspectSize()
            )

            // The same uuid names the stored sticker file, identifies the effect and keys the
            // hi-res load.
            val uuid = ParcelUuid(UUID.randomUUID())

            // When writeFile returns null, no sticker is added and no hi-res load starts.
            playerSettings.writeFile(uuid.toString(), params.stickerBuffer)?.let {
                val newStickerEffect = ObjectEffect.StickerEffect(
                    stableUuid = uuid,
                    startOnTimelineMs3 = effectStartTime,
                    effectDurationMs3 = effectEndTime,
                    timelineIndex3 = layerIdx,
                    coordinatesParams3 = screenCoordinates,
                    creationTimestampMs3 = System.currentTimeMillis(),
                    uri = it,
                    title = params.title,
                    hiResUrl = params.hiResUrl
                )
                addEffect(newStickerEffect)
                loadHiResGif(
                    effectId = uuid,
                    thumbUri = it,
                    hiResUrl = params.hiResUrl
                )
            }
        }
    }

    override fun onEffectAdded(effect: ObjectEffect.TextEffect) {
        viewModel.removeEffect(effect)
    }

    override fun onEffectRemoved(effect: ObjectEffect.TextEffect) {
        viewModel.applyTextEffect(effect = effect)
    }

    override fun onEditCleared() {
        setBoardVisible(visible = true)
    }

    override fun onThumbnailReady(
        thumbnail: Bitmap,
        params: TextOnVideoAppearanceParams,
        downscaleFactor: Float
    ) {
        viewModel.apply {
            val currentPosition = positionLiveData.value ?: 0
            val effectStartTime = currentPosition.toLong()
            val effectEndTime = maxDuration
            // findMostRecentIndex picks the layer from the effects overlapping this span.
            val layerIdx = findMostRecentIndex(effectStartTime, effectEndTime, getEffects())
            // The text is drawn larger than it shows; the factor scales it back on the board.
            val textEffect = ObjectEffect.TextEffect(
                ParcelUuid(UUID.randomUUID()),
                effectStartTime,
                effectEndTime,
                layerIdx,
                createCoordinatesParams(
                    width = thumbnail.width,
                    height = thumbnail.height,
                    videoSize = getAspectSize()
                ).copy(scale = downscaleFactor),
                appearanceParams = params,
                bitmap = thumbnail
            )
            addEffect(textEffect)
            // The thumbnail is stored under the new effect's uuid after the effect is added.
            playerSettings.saveThumbnail(textEffect.uuid, textEffect.bitmap)
        }
    }

    override fun onDeleteSelected() {
        viewModel.apply {
            // Captions match the selection only by exact start and end. For example, a selection
            // starting at 2000 with duration 1500 removes captions spanning 2000–3500 from both
            // caption lists.
            val selectedTextEffect = selectedLiveData.value
            if (selectedTextEffect != null) {
                editingCaptions.value = editingCaptions.value?.filterNot { checkableCaption ->
                    checkableCaption.data.captionsData.endTime == selectedTextEffect.startOnTimelineMs + selectedTextEffect.effectDurationMs &&
                            checkableCaption.data.captionsData.startTime == selectedTextEffect.startOnTimelineMs
                }

                val captions = captionsUiSubtitles.value?.filterNot { checkableCaption ->
                    checkableCaption.data.endTime == selectedTextEffect.startOnTimelineMs + selectedTextEffect.effectDurationMs &&
                            checkableCaption.data.startTime == selectedTextEffect.startOnTimelineMs
                } ?: emptyList()
                notifyCheckableCaptions(captions)
            }
            // This runs whether or not an effect was selected.
            deleteSelectedEffect()
        }
    }
}
