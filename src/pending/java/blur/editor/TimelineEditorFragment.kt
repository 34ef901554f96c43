package blur.editor

import app.playback.estimateDuration
import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Size
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.a_2
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.misavia.learning.R
import app.editor.EditorContext
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import app.ui2.Event
import app.ui2.InsetsFragment
import app.effects.model.TimelineItem
import app.blur.tools.BlurTool
import app.view.NonNullObserver
import app.view.nonNull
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
import app.editor2.TimelineEffectActionButton
import app.editor.view.BlurMaskUtil
import app.gesture.DragMode
import app.effects6.EffectsAdapter

class TimelineEditorFragment : InsetsFragment(R.layout.fragment_timeline_editor) {

    companion object {
        private const val EXTRA_VIDEO_RANGES = "EXTRA_VIDEO_RANGES"
        private const val EXTRA_SELECTED_EFFECT_UUID = "EXTRA_SELECTED_EFFECT_UUID"
    }

    private val binding by viewBinding { fragment: TimelineEditorFragment ->
        TimelineEffectEditorBinding.bind(fragment.requireView())
    }
    private val viewModel by activityViewModel<BlurEditorViewModel>()
    /**
     * Required argument: the fragment must be created with EXTRA_VIDEO_RANGES, otherwise the first
     * access throws IllegalArgumentException.
     */
    private val videoRanges: VideoRangeList by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable(EXTRA_VIDEO_RANGES)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }
    /**
     * Optional argument; stays null when the bundle has no EXTRA_SELECTED_EFFECT_UUID.
     */
    private val selectedEffectUuid: ParcelUuid? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable(EXTRA_SELECTED_EFFECT_UUID)
    }

    private val playbackCallback = object : PlaybackControllerView.a_2 {
        // runBlocking holds the calling thread until saveEffects returns, so the back stack pops
        // only after the save has finished.
        override fun a() {
            runBlocking { viewModel.saveEffects() }
            parentFragmentManager.popBackStack()
        }

        override fun b() = viewModel.togglePlayback()
        // Cancel and back press both go through closeEvent without saving, and the observer in
        // onViewCreated pops the back stack.
        override fun cancel() {
            viewModel.closeEvent.value = Event(true)
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.closeEvent.value = Event(true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment's lifecycle, so the callback is only active while the fragment is
        // started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private val effectsAdapter: EffectsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EffectsAdapter(viewModel.blurToolsProvider.provide().map {
            TimelineEffectActionButton(it, true)
        }) { action ->
            when (action) {
                is BlurTool.RectangleBlurTool -> if (viewModel.canAddBlurEffect()) {
                    viewModel.addBlurEffect(ObjectEffect.BlurEffect.ShapeType.a_2)
                }
                is BlurTool.CircleBlurTool -> if (viewModel.canAddBlurEffect()) {
                    viewModel.addBlurEffect(ObjectEffect.BlurEffect.ShapeType.c_2)
                }
                is BlurTool.DeleteBlurTool -> viewModel.deleteActiveBlurEffect()
            }
        }
    }

    private val timelineCallback = object : TimelineContainerView.a_2 {

        override fun t(shiftExisting: Boolean) {
            // The count grows on every call. Existing effects are shifted only when shiftExisting
            // is true.
            viewModel.timelineCount++
            if (shiftExisting) {
                // Existing blur effects move one timeline down
                viewModel.updateEffects(viewModel.blurEffects().map { effect ->
                    ObjectEffect.BlurEffect.c(effect, 0L, 0L, effect.n + 1, null, 0L, false, 4087)
                }, true)
            }
        }

        override fun b(editorContext: EditorContext) =
            viewModel.onTimelineAction(editorContext, videoRanges.ranges)

        override fun i(item: TimelineItem) = false

        override fun c(item: VideoRecordRange) = Unit

        override fun h(item: TimelineItem): TimelineItem? = null

        override fun m(item: TimelineItem) =
            viewModel.updateEffect(item as ObjectEffect)

        override fun n(item: TimelineItem) =
            viewModel.selectEffect(item as? ObjectEffect)

        override fun f(item: VideoRecordRange) = Unit

        override fun d(item: VideoRecordRange) = Unit

        override fun j() = true

        override fun s() = true

        override fun l() = true

        override fun e(timeUs: Long): String = TimeFormatter.format(viewModel.timeFormat, timeUs)

        override fun getAspectRatio(): Float = viewModel.videoAspectRatio()

        override fun a(): Long = 0L

        override fun k(): Long = viewModel.timelineConfig.defaultEffectDuration

        override fun o() = Unit

        // seekTo takes an Int, so timeUs is narrowed with toInt(). Values above Int.MAX_VALUE wrap
        // instead of clamping.
        override fun w(seeking: Boolean, timeUs: Long) =
            viewModel.seekTo(timeUs.toInt())

        override fun p(transitionData: TransitionData) = Unit

        override fun u(durationUs: Long) = Unit

        // The position is reset to the configured initial position whatever drag mode is reported.
        override fun v(dragMode: DragMode) =
            viewModel.timelinePositionState.update(viewModel.timelineConfig.initialPosition)
    }

    private val boardCallback = object : BoardView.c_2 {

        override fun b(effect: ObjectEffect) = viewModel.activateEffect(effect)

        override fun c(effect: ObjectEffect?) = when (effect) {
            null -> viewModel.clearActiveEffect()
            else -> viewModel.activateEffect(effect)
        }

        // This path and d() are split on the same a_2.b(effect) check, so each coordinate change
        // is applied by exactly one of them.
        override fun e(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) {
            if (a_2.b(effect)) {
                viewModel.updateEffectCoordinates(effect.a(), coordinates)
            }
        }

        override fun d(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams) = with(viewModel) {
            if (!a_2.b(effect)) {
                when (effect) {
                    is ObjectEffect.c_2 -> {
                        ObjectEffect.c_2.c(
                            effect, null, 0L, 0L, 0, coordinates,
                            System.currentTimeMillis(), null, null, 463
                        )
                    }
                    is ObjectEffect.b_2 -> {
                        ObjectEffect.b_2.c(
                            effect, null, 0L, 0L, 0, coordinates,
                            System.currentTimeMillis(), null, false, null, null, 975
                        )
                    }
                    is ObjectEffect.BlurEffect -> {
                        val blurEffect = ObjectEffect.BlurEffect.c(
                            effect, 0L, 0L, 0, coordinates,
                            System.currentTimeMillis(), false, 4047
                        )
                        // The mask is rebuilt from the copy's fields because the coordinates
                        // changed. apply returns blurEffect, so updateEffect receives the masked
                        // copy.
                        blurEffect.apply { BlurMaskUtil.generateMask(u, o, t) }
                    }
                    else -> return@with
                }.let { updateEffect(it) }
            }
        }

        override fun a(): Size = viewModel.previewSize()

        override fun f(effect: ObjectEffect) = Unit

    }

    override val insetViews: Sequence<View> get() = sequenceOf(binding.contentContainer)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is activity-scoped, so this selection outlives the fragment's view.
        viewModel.selectedEffectUuid = selectedEffectUuid

        viewModel.initPlayer(binding.timelineEffectEditorSurfaceView.holder, videoRanges.ranges.toList())

        binding.apply {
            timelineContainerView.setActionCallback(timelineCallback)
            timelineContainerView.z(videoRanges.ranges, emptyList())

            // When t is null, the duration label is set to an empty string.
            timelineContainerView.q0.durationText.text = timelineContainerView.t?.e(
                estimateDuration(videoRanges.ranges)
            ).orEmpty()
            val effectEventProvider: OverlayRenderer by inject(
                qualifier = named("objectEffectTimelineViewProvider"),
            )
            timelineContainerView.setTimelineViewProvider(effectEventProvider)
            // Initial value only. Later count changes arrive through timelineCountFlow below.
            timelineContainerView.setTimelineCount(viewModel.timelineCount)
            timelineContainerView.setMaxVisibleTimelineCount(viewModel.timelineConfig.maxVisibleTimelineCount)
            timelineContainerView.A()
            playbackControllerView.setCallback(playbackCallback)
            effectsRecyclerView.adapter = effectsAdapter
            val imageLoader: ImageLoader by inject { parametersOf(requireContext()) }
            boardView.setImageLoader(imageLoader)
            boardView.setOnActionCallback(boardCallback)
            boardView.isVisible = true
        }

        with(binding) {
            viewModel.isPlaying.nonNull().observe(viewLifecycleOwner, NonNullObserver { playing: Boolean ->
                playbackControllerView.e.playPauseButton.isActivated = playing
            })

            viewModel.playerPosition.nonNull().observe(viewLifecycleOwner, NonNullObserver { position: Int ->
                timelineContainerView.setPlayerPosition(position)
                boardView.setPosition(position.toLong())
            })

            // distinctUntilChanged keeps an equal thumbs value from being pushed to the timeline
            // again.
            viewModel.thumbsMeta.distinctUntilChanged().nonNull().observe(viewLifecycleOwner, NonNullObserver { thumbs ->
                if (thumbs != null) timelineContainerView.setThumbsMeta(thumbs)
            })

            // Tied to the fragment's lifecycle, not the view's. Collection pauses while the
            // fragment is below STARTED.
            lifecycleScope.launchWhenStarted {
                viewModel.timelineCountFlow.collect { count ->
                    timelineContainerView.setTimelineCount(count)
                }
            }

            viewModel.timelineEffects.nonNull().observe(viewLifecycleOwner, NonNullObserver {
                timelineContainerView.setEffects(it)
            })

            viewModel.activeEffect.observe(viewLifecycleOwner) { activeEffect ->
                boardView.setSelected(activeEffect)
            }

            viewModel.isEditable.asLiveData().distinctUntilChanged().nonNull()
                .observe(viewLifecycleOwner, NonNullObserver { editable: Boolean ->
                    timelineContainerView.setEditable(editable)
                })

            viewModel.selectedTab.observe(viewLifecycleOwner) { selectedTab ->
                effectsRecyclerView.scrollToPosition(selectedTab)
            }
            viewModel.scrollPosition.observe(viewLifecycleOwner) { scroll ->
                timelineContainerView.setScroll(scroll)
            }

            // A false payload is consumed without closing. Only true pops the back stack.
            viewModel.closeEvent.observe(viewLifecycleOwner) { event ->
                event.consume {
                    if (!it) return@consume
                    requireFragmentManager().popBackStack()
                }
            }
        }

        // Before layout the board reports 0×0, so the size is read after the next layout pass
        // unless a valid layout already exists.
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            view.doOnLayout {
                viewModel.updateBoardSize(Size(binding.boardView.width, binding.boardView.height))
            }
        } else {
            viewModel.updateBoardSize(Size(binding.boardView.width, binding.boardView.height))
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped whenever the fragment leaves the started state, so the video does
        // not keep running in the background.
        viewModel.setPlaybackState(false, false)

        // -1 clears the stored timeline index.
        viewModel.effectTimelineIndex = -1
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The surface is detached before release, so the player no longer targets the holder of a
        // view that is being destroyed. When videoPlayer is null, the detach is skipped.
        val holder = binding.timelineEffectEditorSurfaceView.holder
        viewModel.videoPlayer?.detachSurface(holder)
        viewModel.release()
    }
}
