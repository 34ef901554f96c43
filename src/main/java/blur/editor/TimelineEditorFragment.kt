/*
 * Hosts a video timeline, a drawing board and a playback bar for placing blur effects over the
 * video ranges given in the arguments, and keeps them in step with an activity-scoped view model.
 * onViewCreated passes the arguments to the view model, attaches the player surface, wires the
 * timeline, board, action button and playback callbacks, and then observes the view model's
 * LiveData to push playback, thumbnail, effect and selection state into the views. User input runs
 * the other way: every callback calls back into the view model. Done saves and pops the back
 * stack, while cancel and back only raise the result event. onStop pauses playback, and
 * onDestroyView clears the surface before releasing the view model.
 */
package blur.editor

import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Size
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.misavia.learning.R
import app.editor.ViewportSize
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import app.ui2.SingleEvent
import app.ui2.InsetsFragment
import app.effects.model.TimelineItem
import app.blur.tools.BlurTool
import kotlinx.coroutines.runBlocking
import app.effects.ui.TimeFormatter
import app.effects.transition.TransitionData
import app.binding.TimelineEffectEditorBinding
import app.background.ImageLoader
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.editor2.OverlayRenderer
import app.editor2.TimelineEffectEditorActionButton
import app.editor.view.drawShapeMask
import app.gesture.DragMode
import app.effects6.EffectsAdapter

internal class TimelineEditorFragment : InsetsFragment(R.layout.fragment_timeline_editor) {

    companion object {
        /**
         * Argument keys read by the lazy properties below. The ranges entry is required and the
         * uuid entry is optional.
         */
        private const val EXTRA_VIDEO_RANGES = "EXTRA_VIDEO_RANGES"
        private const val EXTRA_SELECTED_EFFECT_UUID = "EXTRA_SELECTED_EFFECT_UUID"
    }

    /**
     * Binds from requireView(), so the binding is only usable while the fragment has a view, that
     * is from onViewCreated until onDestroyView.
     */
    val binding by viewBinding { fragment: TimelineEditorFragment ->
        TimelineEffectEditorBinding.bind(fragment.requireView())
    }
    /**
     * Scoped to the activity, so the view model and its state outlive this fragment and are shared
     * with anything else in the same activity.
     */
    val viewModel by activityViewModel<BlurEditorViewModel>()
    /**
     * The first access is in onViewCreated, and a missing entry throws there.
     * LazyThreadSafetyMode.NONE is used, so this must only be read from the main thread.
     */
    private val videoRanges: VideoRangeList by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<VideoRangeList>(EXTRA_VIDEO_RANGES)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }
    /**
     * Stays null when no uuid was passed, and that null is handed to the view model unchanged.
     */
    private val selectedEffectUuid: ParcelUuid? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<ParcelUuid>(EXTRA_SELECTED_EFFECT_UUID)
    }

    private val playbackCallback = object : PlaybackControllerView.Callback {
        override fun onDone() {
            // runBlocking holds this call until saveEffects returns, so the back stack is popped
            // only after the save has finished.
            runBlocking { viewModel.saveEffects() }
            parentFragmentManager.popBackStack()
        }

        override fun onPlay() = viewModel.togglePlayState()
        // Cancel and back press both go through the close event without saving, and its observer
        // in onViewCreated asks before dropping changes.
        override fun cancel() {
            viewModel.resultLiveData.value = SingleEvent(true)
        }
    }

    /**
     * Registered in onAttach with this fragment as the lifecycle owner, so the dispatcher only
     * calls it while the fragment is started and drops it when the fragment is destroyed.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.resultLiveData.value = SingleEvent(true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Held as a Lazy object and read through .value in onViewCreated. It builds one button for
     * each action from actionProvider, each with the flag true. An action of any other type falls
     * through the when and does nothing.
     */
    val effectsAdapter = lazy(LazyThreadSafetyMode.NONE) {
        EffectsAdapter(viewModel.actionProvider.provide().map {
            TimelineEffectEditorActionButton(it, true)
        }) { action ->
            // isPlayingNow is the room check: without room it reports why and gives false.
            when (action) {
                is BlurTool.SquareBlurTool -> if (viewModel.isPlayingNow()) {
                    viewModel.addBlurEffect(ObjectEffect.BlurEffect.ShapeType.RectangleShapeType)
                }
                is BlurTool.CircleBlurTool -> if (viewModel.isPlayingNow()) {
                    viewModel.addBlurEffect(ObjectEffect.BlurEffect.ShapeType.CircleShapeType)
                }
                is BlurTool.DeleteBlurTool -> viewModel.removeSelectedEffect()
            }
        }
    }

    private val timelineCallback = object : TimelineContainerView.ActionCallback {

        // The effect rows ask for another line when a block is dragged past their top or bottom.
        override fun setScrollEnabled(enabled: Boolean) {
            // timelineCount grows on every call, even when enabled is false, and only true shifts
            // the effects. For example, with two lines and a blur at timelineIndex 0, a call with
            // true gives three lines and passes a copy with timelineIndex2 = 1 to updateEffects.
            val shiftExisting = enabled
            viewModel.timelineCount++
            if (shiftExisting) {
                // Existing blur effects move one timeline down
                viewModel.updateEffects(viewModel.getBlurEffects().map { effect ->
                    effect.copy(timelineIndex2 = effect.timelineIndex + 1)
                }, true)
            }
        }

        // Thumbnails are requested for the reported viewport across all of the argument ranges.
        override fun onTrackEvent(trackEvent: ViewportSize) =
            viewModel.loadThumbnails(trackEvent, videoRanges.data)

        // Removal from the timeline is always refused, so effects are deleted only through the
        // delete tool.
        override fun isEffectRemovable(effect: TimelineItem) = false

        override fun onRangeSelected(range: VideoRecordRange?) = Unit

        override fun replaceEffect(effect: TimelineItem): TimelineItem? = null

        // The cast is unchecked, so an item that is not an ObjectEffect throws ClassCastException
        // here.
        override fun onEffectChanged(effect: TimelineItem) =
            viewModel.updateBlurEffect(effect as ObjectEffect)

        // The safe cast turns any item that is not an ObjectEffect into null, which selectOrClear
        // receives the same way as a cleared selection.
        override fun onEffectSelected(effect: TimelineItem?) =
            viewModel.selectOrClear(effect as? ObjectEffect)

        override fun onRangeTapped(range: VideoRecordRange) = Unit

        override fun onRangeRemoved(range: VideoRecordRange?) = Unit

        override fun isScrolling() = true

        override fun isTouchLocked() = true

        override fun isEditable() = true

        override fun formatTime(timeMs: Long): String = viewModel.timeFormatter.formatDuration(timeMs)

        // A getter, so the view model is asked again on every read.
        override val aspectRatio: Float get() = viewModel.getAspectRatio()

        // Always reports position 0, whatever the player is doing.
        override fun getPlaybackPosition(): Long = 0L

        // The configured default effect length is used here, not the total length of the ranges.
        override fun getDuration(): Long = viewModel.config.effectDefaultDuration

        override fun onScrollStopped() = Unit

        // seekTo takes an Int, so the time is narrowed with toInt(). Values above Int.MAX_VALUE
        // wrap instead of clamping.
        override fun onScrollChanged(isPlayerSeek: Boolean, playbackTime: Long) =
            viewModel.seekTo(playbackTime.toInt())

        override fun onTransitionTapped(transition: TransitionData) = Unit

        override fun onPositionChanged(timeMs: Long) = Unit

        // Every drag mode gives the same short vibration.
        override fun onTrackAction(trackAction: DragMode) =
            viewModel.vibrationPlayer.vibrate(viewModel.config.vibrateActionDurationMs)
    }

    private val boardCallback = object : BoardView.ActionCallback {

        override fun onEffectPressed(effect: ObjectEffect) = viewModel.onEffectSelected(effect)

        // A touch on empty board space gives null and clears the selection.
        override fun onEffectTouched(effect: ObjectEffect?) = when (effect) {
            null -> viewModel.clearSelection()
            else -> viewModel.onEffectSelected(effect)
        }

        // This path and onEffectMoved are split on the same caption check, so each coordinate
        // change is applied by exactly one of them.
        override fun onEffectReleased(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) {
            if (effect.isCaptionOrStyled()) {
                viewModel.updateEffectCoordinates(effect.uuid, coordinates)
            }
        }

        // Every copy made here, whether text, sticker or blur, is passed to updateBlurEffect with
        // the new coordinates and the current time stamp. Effects of any other type leave the with
        // block early and are not updated.
        override fun onEffectMoved(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) = with(viewModel) {
            if (!effect.isCaptionOrStyled()) {
                when (effect) {
                    is ObjectEffect.TextEffect -> effect.copy(
                        coordinatesParams2 = coordinates,
                        creationTimestampMs2 = System.currentTimeMillis()
                    )
                    is ObjectEffect.StickerEffect -> effect.copy(
                        coordinatesParams3 = coordinates,
                        creationTimestampMs3 = System.currentTimeMillis()
                    )
                    is ObjectEffect.BlurEffect -> {
                        val blurEffect = effect.copy(
                            coordinatesParams2 = coordinates,
                            creationTimestampMs2 = System.currentTimeMillis()
                        )
                        // The mask is rebuilt from the copy's fields because the coordinates
                        // changed. apply returns blurEffect, so updateBlurEffect receives the
                        // masked copy.
                        blurEffect.apply { maskBitmap.drawShapeMask(coordinatesParams2, type) }
                    }
                    else -> return@with
                }.let { updateBlurEffect(it) }
            }
        }

        // Read fresh on each access, so it follows the view model's current aspect size.
        override val canvasSize: Size get() = viewModel.getAspectSize()

        override fun onEffectDeleted(effect: ObjectEffect) = Unit

    }

    /**
     * Window insets are applied to parentView only.
     */
    override val insetViews: Sequence<View> get() = sequenceOf(binding.parentView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set again from the arguments each time the view is created, including after the view is
        // recreated.
        viewModel.effectUuid = selectedEffectUuid

        // The player receives a copy of the ranges as a List.
        viewModel.attachSurface(binding.surfaceView.holder, videoRanges.data.toList())

        binding.apply {
            videoTimeline.actionCallback = timelineCallback
            videoTimeline.updateRangesAndTransitions(videoRanges.data, emptyList())

            // When the callback is null, the duration label is set to an empty string.
            videoTimeline.binding.timelineContainerCurrentDuration.text = videoTimeline.actionCallback?.formatTime(
                videoRanges.data.sumOf { it.playToMs - it.playFromMs }
            ).orEmpty()
            // The injection is lazy and is resolved when setTimelineViewProvider reads it on the
            // next line.
            val effectEventProvider: OverlayRenderer by inject(
                qualifier = named("objectEffectTimelineViewProvider"),
            )
            videoTimeline.setTimelineViewProvider(effectEventProvider)
            // Initial value only. Later count changes arrive with the effects below.
            videoTimeline.setTimelineCount(viewModel.timelineCount)
            videoTimeline.setMaxVisibleTimelineCount(viewModel.config.maxVisibleTimelineCount)
            videoTimeline.hideVideoVolume()
            playbackController.callback = playbackCallback
            actionButtonsList.adapter = effectsAdapter.value
            // A loader built with this fragment's context as its parameter, resolved when
            // setImageLoader reads it.
            val imageLoader: ImageLoader by inject { parametersOf(requireContext()) }
            boardView.setImageLoader(imageLoader)
            boardView.onActionCallback = boardCallback
            boardView.isVisible = true
        }

        with(binding) {
            // Null emissions are skipped in this observer and in the ones below, so the views keep
            // their last state.
            viewModel.playingLiveData.observe(viewLifecycleOwner) { playing: Boolean? ->
                if (playing != null) playbackController.playPauseButton.isActivated = playing
            }

            viewModel.positionLiveData.observe(viewLifecycleOwner) { position: Int? ->
                if (position != null) {
                    videoTimeline.setPlayerPosition(position.toLong())
                    boardView.setPosition(position.toLong())
                }
            }

            // distinctUntilChanged stops the timeline from being handed the same thumbnail data
            // again.
            viewModel.thumbsLiveData.distinctUntilChanged().observe(viewLifecycleOwner) { thumbs ->
                if (thumbs != null) videoTimeline.setThumbsMeta(thumbs)
            }

            // Tied to the view's lifecycle, not the fragment's. Collection pauses while the
            // view is below STARTED.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                ThumbsCollector(this@TimelineEditorFragment, binding).collect()
            }

            // A new EffectListUpdater is built for each emission and invoked with the full list.
            viewModel.effectsLiveData.observe(viewLifecycleOwner) { effects ->
                if (effects != null) EffectListUpdater(binding, this@TimelineEditorFragment).invoke(effects)
            }

            // Unlike the other observers, this one also passes a null selection on to the handler.
            viewModel.selectedLiveData.observe(viewLifecycleOwner) { selected ->
                SelectedEffectHandler(binding, this@TimelineEditorFragment).invoke(selected)
            }

            // canAddState is a Flow turned into LiveData here, and the toggle handler runs only
            // when the value actually changes.
            viewModel.canAddState.asLiveData().distinctUntilChanged()
                .observe(viewLifecycleOwner) { editable: Boolean? ->
                    if (editable != null) EnabledToggleHandler(this@TimelineEditorFragment).invoke(editable)
                }

            viewModel.viewportLiveData.observe(viewLifecycleOwner) { viewport ->
                if (viewport != null) ScreenViewportHandler(binding).invoke(viewport)
            }

            // Both event streams are observed for the view's lifecycle, so their observers are
            // dropped together with the view.
            viewModel.navigationEvents.observe(viewLifecycleOwner, ErrorMessageObserver(this@TimelineEditorFragment))

            // Done, cancel and back all come here; with changes the user is asked first.
            viewModel.resultLiveData.observe(viewLifecycleOwner, ResetObserver(this@TimelineEditorFragment))
        }

        // Before layout the board reports 0x0, so the size is read after the next layout pass
        // unless a valid layout already exists.
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            // doOnLayout runs once, after the next layout, and then removes itself.
            view.doOnLayout {
                viewModel.boxSize = Size(binding.boardView.width, binding.boardView.height)
            }
        } else {
            viewModel.boxSize = Size(binding.boardView.width, binding.boardView.height)
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped each time the fragment leaves the started state, so it does not go
        // on while it is hidden.
        viewModel.setPlayState(false, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The surface is detached before release, so the player no longer targets the holder of a
        // view that is being destroyed.
        viewModel.player?.setSurface(null)
        // release() is called on every view destruction, after the player's surface has been
        // cleared.
        viewModel.release()
    }
}
