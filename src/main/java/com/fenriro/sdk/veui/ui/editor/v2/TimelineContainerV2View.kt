package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.editor.ViewportSize
import app.editor2.OverlayRenderer
import app.effects.model.TimelineItem
import app.effects.transition.TransitionData
import app.gesture.DragMode
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsAdapter
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import com.misavia.learning.R
import editor.TimelineMode

/**
 * The V2 editor's timeline: the multi-video [TimelineContainerView] (the clips with their
 * transitions, the effect rows and the add-video button), built with this view's attributes, and a
 * dimmed area over it. The container's events reach the editor through [ActionCallback].
 */
class TimelineContainerV2View(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    interface ActionCallback {
        fun maxTotalDurationMs(): Long
        fun onThumbsParamsChanged(params: ViewportSize)
        fun onVideoUpdated(range: VideoRecordRange)
        fun onVideoSelected(range: VideoRecordRange)
        fun formatTime(ms: Long): String
        fun getAspectRatio(): Float
        fun onEffectChanged(effect: TimelineItem)
        fun onEffectSelected(effect: TimelineItem?)
        fun onAddVideoClick()
        fun onTransitionClick(transitionData: TransitionData)
        fun currentPositionMs(): Long
        fun selectedMusicSourceDurationMs(): Long
        fun onSeek(ms: Long)
        fun onOutsideClick()
        fun onTimelineActionStarted(action: DragMode)
        fun onTimelineDurationChanged(ms: Long)
        fun onVideoMoved(range: VideoRecordRange)
        fun onEffectDragStarted(effect: TimelineItem)
        fun onEffectDragFinished(effect: TimelineItem)
        fun onScrollStarted()
        fun onScrollFinished()
        fun onTrimStarted()
        fun onTrimFinished()
        fun onTimelineActionFinished()
    }

    /**
     * The timeline's views: the container, its clip row (with the transition icons) and the
     * dimmed area drawn over both.
     */
    class Binding(
        val root: TimelineContainerV2View,
        val timelineContainer: TimelineContainerView,
        val videoContainer: TimelineVideoContainerView,
        val dimmedArea: View,
    )

    val binding: Binding

    private var actionCallback: ActionCallback? = null

    /**
     * Sum of the clips' played lengths, as last reported through onTimelineDurationChanged.
     */
    private var durationMs = 0L

    private var scrolling = false

    /**
     * While false the timeline takes no touches; the dimmed area is shown with it.
     */
    var isInteractive: Boolean = true
        set(value) {
            field = value
            binding.timelineContainer.setEnabledTouch(value)
            binding.dimmedArea.visibility = if (value) View.GONE else View.VISIBLE
        }

    init {
        // The container reads this view's attributes, so the layout's timeline settings (for
        // example the add-video button) reach it.
        val timelineContainer = TimelineContainerView(context, attrs).apply {
            id = R.id.timelineContainerV2Timeline
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        addView(timelineContainer)
        val dimmedArea = View(context).apply {
            id = R.id.timelineContainerV2DimmedArea
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(ContextCompat.getColor(context, R.color.black50))
            // Clickable, so touches on the dimmed timeline stop here.
            isClickable = true
            visibility = View.GONE
        }
        addView(dimmedArea)
        binding = Binding(this, timelineContainer, timelineContainer.binding.timelineVideoTimelineView, dimmedArea)

        // The V2 timeline shows the transition between each two clips, and its effect rows take the
        // V2 colours and trim limits.
        binding.videoContainer.elevateItems = true
        timelineContainer.binding.timelineEffectContainerView.editorV2 = true
        timelineContainer.actionCallback = ContainerCallback()
        timelineContainer.binding.timelineEffectContainerView.actionCallback =
            EffectsCallback(TimelineEffectsAdapter(timelineContainer, timelineContainer.binding))
    }

    fun setActionCallback(callback: ActionCallback?) {
        actionCallback = callback
    }

    fun setTimelineViewProvider(provider: OverlayRenderer) {
        binding.timelineContainer.setTimelineViewProvider(provider)
    }

    fun setMode(mode: TimelineMode) {
        binding.timelineContainer.mode = mode
    }

    fun setShouldSetThumbsParamsDirectly(value: Boolean) {
        binding.timelineContainer.shouldSetThumbsParamsDirectly = value
    }

    fun setMaxVisibleTimelineCount(count: Int) {
        binding.timelineContainer.setMaxVisibleTimelineCount(count)
    }

    /**
     * Shows every transition icon as set (enabled) or empty, as after one transition was applied to
     * all of them.
     */
    fun setTransitionsEnabled(enabled: Boolean) {
        binding.videoContainer.transitionViews.forEach { (_, icon) ->
            icon.setIcon(if (enabled) R.drawable.ic_transition_on else R.drawable.ic_transition_empty)
        }
    }

    /**
     * The timeline's tools are its add-video button and the transition icons.
     */
    fun setToolsEnabled(enabled: Boolean) {
        binding.timelineContainer.binding.timelineAddVideo.isEnabled = enabled
        binding.videoContainer.transitionViews.forEach { (_, icon) -> icon.isEnabled = enabled }
    }

    /**
     * Shows the clips and their transitions, and reports their summed length when it changed.
     */
    fun updateRangesAndTransitions(ranges: List<VideoRecordRange>, transitions: List<TransitionData>) {
        binding.timelineContainer.updateRangesAndTransitions(ranges, transitions)
        val total = ranges.sumOf { it.playToMs - it.playFromMs }
        if (total != durationMs) {
            durationMs = total
            actionCallback?.onTimelineDurationChanged(total)
        }
    }

    fun setThumbs(thumbs: Map<ParcelUuid, List<Bitmap>>) {
        binding.timelineContainer.setThumbs(thumbs)
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        binding.timelineContainer.setThumbsMeta(meta)
    }

    fun setPlayerPosition(timeMs: Long) {
        binding.timelineContainer.setPlayerPosition(timeMs)
    }

    fun setSelectedRange(range: VideoRecordRange?) {
        binding.timelineContainer.setSelectedRange(range)
    }

    /**
     * Shows the effects in their rows; durationHelper places a dragged visual effect on the clips.
     */
    fun setEffectTracks(effects: List<TimelineItem>, durationHelper: SegmentIndex) {
        binding.timelineContainer.binding.timelineEffectContainerView.effectMarkers = durationHelper
        binding.timelineContainer.setEffectTracks(effects)
    }

    fun setSelectedEffect(effect: TimelineItem?) {
        binding.timelineContainer.setSelectedEffect(effect)
    }

    fun setTimelineCount(count: Int) {
        binding.timelineContainer.setTimelineCount(count)
    }

    /**
     * Turns the container's events into the editor's: scrolls into seeks, the add-video button into
     * onAddVideoClick, a changed clip into onVideoUpdated and a tap below the rows into
     * onOutsideClick.
     */
    private inner class ContainerCallback : TimelineContainerView.ActionCallback {

        override fun onEffectSelected(effect: TimelineItem?) {
            actionCallback?.onEffectSelected(effect)
        }

        // An effect block was dropped with its new bounds.
        override fun onEffectChanged(effect: TimelineItem) {
            actionCallback?.run {
                onEffectChanged(effect)
                onEffectDragFinished(effect)
                onTimelineActionFinished()
            }
        }

        override fun onTrackAction(trackAction: DragMode) {
            actionCallback?.run {
                onTimelineActionStarted(trackAction)
                if (trackAction == DragMode.VIDEO_DRAG) {
                    onTrimStarted()
                }
            }
        }

        override fun isEffectRemovable(effect: TimelineItem): Boolean = false

        override fun replaceEffect(effect: TimelineItem): TimelineItem? = null

        override fun onTrackEvent(trackEvent: ViewportSize) {
            actionCallback?.onThumbsParamsChanged(trackEvent)
        }

        // Pinch zoom is on.
        override fun isTouchLocked(): Boolean = true

        // The clip row reads this as the shortest length a clip can be trimmed to.
        override fun getPlaybackPosition(): Long = MIN_ITEM_DURATION_MS

        override fun getDuration(): Long = MIN_ITEM_DURATION_MS

        // No auto-scroll at the edges while an effect is dragged.
        override fun isScrolling(): Boolean = false

        /**
         * Touch and fling positions (isPlayerSeek) seek the player; the first one starts a scroll,
         * and the position reported when the finger lifts or the fling stops ends it.
         */
        override fun onScrollChanged(isPlayerSeek: Boolean, playbackTime: Long) {
            val callback = actionCallback ?: return
            if (isPlayerSeek) {
                if (!scrolling) {
                    scrolling = true
                    callback.onScrollStarted()
                }
                callback.onSeek(playbackTime)
            } else if (scrolling) {
                scrolling = false
                callback.onSeek(playbackTime)
                callback.onScrollFinished()
            }
        }

        // The container reports a click on its add-video button as this.
        override fun onScrollStopped() {
            actionCallback?.onAddVideoClick()
        }

        override fun setScrollEnabled(enabled: Boolean) {}

        override fun onPositionChanged(timeMs: Long) {}

        override fun formatTime(timeMs: Long): String = actionCallback?.formatTime(timeMs) ?: ""

        override val aspectRatio: Float
            get() = actionCallback?.getAspectRatio() ?: 1.25f

        override fun isEditable(): Boolean = true

        override fun onTransitionTapped(transition: TransitionData) {
            actionCallback?.onTransitionClick(transition)
        }

        override fun onRangeSelected(range: VideoRecordRange?) {
            if (range != null) {
                actionCallback?.onVideoSelected(range)
            }
        }

        /**
         * A clip whose trim changed, or null for a tap on the line below the rows.
         */
        override fun onRangeRemoved(range: VideoRecordRange?) {
            val callback = actionCallback ?: return
            if (range == null) {
                callback.onOutsideClick()
            } else {
                callback.onVideoUpdated(range)
                callback.onTrimFinished()
                callback.onTimelineActionFinished()
            }
        }

        override fun onRangeTapped(range: VideoRecordRange) {
            actionCallback?.onVideoSelected(range)
        }
    }

    /**
     * The effect rows' callback of the container, with the V2 limits: a block is at least
     * MIN_ITEM_DURATION_MS long and ends by the end of the clips.
     */
    private inner class EffectsCallback(
        base: TimelineEffectsAdapter
    ) : TimelineEffectsContainerView.ActionCallback by base {

        override val durationMs: Long
            get() = MIN_ITEM_DURATION_MS

        override val totalDurationMs: Long
            get() = this@TimelineContainerV2View.durationMs

        override val trimStartMs: Long
            get() = this@TimelineContainerV2View.durationMs
    }

    companion object {
        /**
         * The shortest a clip or an effect block can be trimmed to.
         */
        const val MIN_ITEM_DURATION_MS = 500L
    }
}
