/*
 * Hosts the editor timeline: a video strip with its media ranges and transition icons, plus either
 * an effect-track container or a single timeline row, as chosen by mode. A horizontal pixel
 * offset, scrollPosition, is turned into playback time through timeMsPerPixel and reported to the
 * host through ActionCallback.onScrollChanged. Finger drags, Scroller flings and player updates
 * all write scrollPosition. dispatchDraw advances any running fling, refreshes the time label and
 * moves the volume view on every frame. Each child view gets a forwarder object holding this
 * container, so child events come back through it.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.ParcelUuid
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible

import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.misavia.learning.R

import app.view.setThrottledClickListener
import app.editor2.OverlayRenderer
import databinding.ViewMediaTimelineContainerBinding
import editor.TimelineMode
import app.editor.ViewportSize
import app.effects.model.TimelineItem
import app.gesture.DragMode
import app.gesture.TimelineFlingListener
import app.gesture.TimelineLabelLayout
import app.gesture.TimelineLayoutListener
import app.editor3.TransitionIconView
import app.effects.transition.TransitionData
import app.video.resolution.VideoRecordRange
import app.music.bridge.ScaleDetector

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Timeline container view with depended timeline views.
 */
class TimelineContainerView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Host-side contract. In this class only isTouchLocked, formatTime and onScrollChanged are
     * called; the rest of the members are handed on through the forwarders built in init.
     */
    interface ActionCallback {
        fun onEffectSelected(effect: TimelineItem?)
        fun onEffectChanged(effect: TimelineItem)
        fun onTrackAction(trackAction: DragMode)
        fun isEffectRemovable(effect: TimelineItem): Boolean
        fun replaceEffect(effect: TimelineItem): TimelineItem?
        fun onTrackEvent(trackEvent: ViewportSize)
        fun isTouchLocked(): Boolean
        fun getPlaybackPosition(): Long
        fun getDuration(): Long
        fun isScrolling(): Boolean
        fun onScrollChanged(isPlayerSeek: Boolean, playbackTime: Long)
        fun onScrollStopped()
        fun setScrollEnabled(enabled: Boolean)
        fun onPositionChanged(timeMs: Long)
        fun formatTime(timeMs: Long): String
        val aspectRatio: Float
        fun isEditable(): Boolean
        fun onTransitionTapped(transition: TransitionData)
        fun onRangeSelected(range: VideoRecordRange?)
        fun onRangeRemoved(range: VideoRecordRange?)
        fun onRangeTapped(range: VideoRecordRange)
    }

    companion object {
        /**
         * Exposed as a static field so Java callers can read the zoom bounds without going through
         * the companion.
         */
        @JvmField
        val ZOOM_RANGE = 0.1f..5f
    }

    /**
     * Runs flings. dispatchDraw polls it with computeScrollOffset, and ACTION_DOWN in
     * onInterceptTouchEvent stops it with forceFinished.
     */
    val scroller: Scroller = Scroller(context, DecelerateInterpolator())

    /**
     * While this is false, setPlayerPosition ignores the player. dispatchDraw sets it back to true
     * once the scroller finishes and sends one final notification with isPlayerSeek = false.
     */
    var isScrollerIdle: Boolean = true

    /**
     * A pinch scales the video ranges (TimelineScaleListener), and their new scale comes back
     * through TimelineContainerForwarder.onScaleChanged to this view and the effect rows.
     */
    private val touchHelper = ScaleDetector(TimelineScaleListener(this))

    /**
     * Scale between pixels and time: pixels = ms * timeMsPerPixel and ms = pixels /
     * timeMsPerPixel. For example, with 0.1, 5000 ms maps to 500 px. While it is 0.0,
     * notifyScrollPosition does nothing.
     */
    var timeMsPerPixel = 0.0

    private val outerMargin = context.resources.getDimensionPixelSize(R.dimen.timeline_video_volume_outer_margin)

    val binding: ViewMediaTimelineContainerBinding

    var actionCallback: ActionCallback? = null

    /**
     * Switching the mode shows exactly one of the single timeline view and the effect container,
     * then relayouts. dispatchDraw invalidates only the visible one.
     */
    var mode: TimelineMode = TimelineMode.MULTI
        set(value) {
            field = value
            val isSingle = value == TimelineMode.SINGLE
            binding.timelineSingleTimelineView.isVisible = isSingle
            binding.timelineEffectContainerView.isVisible = !isSingle
            requestLayout()
        }

    /**
     * Half of the current width, set in onSizeChanged. It offsets content so that scroll position
     * 0 lines up with the horizontal center.
     */
    var halfWidth: Int = 0

    private var isPinching: Boolean = false
    private var lastTouchX: Float = 0f
    private var downTouchX: Float = 0f
    private var isDragging: Boolean = false

    /**
     * Scroll offset in pixels. Touch and fling updates clamp it to 0..maxPosition.
     */
    var scrollPosition: Int = 0

    val maxPosition: Int
        get() = binding.timelineVideoTimelineView.getImageAreaRange()

    /**
     * When false, onInterceptTouchEvent and onTouchEvent consume every event and do nothing else.
     */
    private var touchEnabled: Boolean = true

    /**
     * Time shown in the duration label. notifyScrollPosition changes it only when it differs from
     * the scroll-derived time by more than 100 ms.
     */
    private var playbackTimeMs: Long = 0L

    val zoomFactor: Float

    private val supportsGallery: Boolean

    private lateinit var detector: GestureDetector

    init {
        // The layout is inflated directly into this view, so the binding is created from this
        // rather than from a returned root.
        LayoutInflater.from(context).inflate(R.layout.view_media_timeline_container, this)
        binding = ViewMediaTimelineContainerBinding.bind(this)

        // Forces left-to-right so that child placement and the x-based scroll math do not mirror
        // under right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        val array = context.obtainStyledAttributes(attrs, R.styleable.timelineStyleAttrs)
        zoomFactor = array.getFloat(23, 1.3f)
        supportsGallery = array.getBoolean(25, false)

        // A TypedArray must be recycled once its values are read; both attributes are copied into
        // fields before this point.
        array.recycle()

        // Each child gets its own adapter holding this container, so child callbacks can read and
        // change the shared scroll state.
        binding.timelineVideoTimelineView.actionCallback = TimelineContainerForwarder(this, binding)
        binding.timelineEffectContainerView.actionCallback = TimelineEffectsAdapter(this, binding)
        binding.timelineSingleTimelineView.actionCallback = TimelineSingleForwarder(this)

        // The gallery button's visibility starts from the styled attribute; setSupportsGallery can
        // later only narrow it.
        binding.timelineAddVideo.isVisible = supportsGallery

        binding.timelineAddVideo.setThrottledClickListener(3, ContainerClickFunction(this))

        binding.timelineContainerBottomTouchLine.setThrottledClickListener(3, ContainerDragFunction(this))

        detector = GestureDetector(context, TimelineFlingListener(this))
    }

    override fun dispatchDraw(canvas: Canvas) {
        val scroller = this.scroller
        // While a fling runs, its x position is clamped and pushed as a player seek. For example,
        // currX = -20 gives scrollPosition 0.
        if (scroller.computeScrollOffset()) {
            scrollPosition = min(max(scroller.currX, 0), maxPosition)
            notifyScrollPosition(isPlayerSeek = true)
        } else if (!isScrollerIdle) {
            isScrollerIdle = true
            notifyScrollPosition(isPlayerSeek = false)
        }
        binding.apply {
            timelineVideoTimelineView.invalidate()
            timelineContainerCurrentDuration.text = actionCallback?.formatTime(playbackTimeMs) ?: ""
            when (mode) {
                TimelineMode.SINGLE -> timelineSingleTimelineView.invalidate()
                TimelineMode.MULTI -> timelineEffectContainerView.invalidate()
            }
            // Keeps the volume view attached to the scrolled content. For example, halfWidth 540,
            // scrollPosition 200 and outerMargin 16 give x = 356.
            videoVolumeView.x = (halfWidth - scrollPosition + outerMargin).toFloat()
        }

        super.dispatchDraw(canvas)
    }

    /**
     * Always reports the event as handled, so this view keeps receiving the rest of a gesture even
     * when no child consumed ACTION_DOWN.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        return true
    }

    /**
     * Feeds the event by hand to the effect container and then the video timeline. The gesture is
     * intercepted only for a pinch or for a horizontal drag that no child handled.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!touchEnabled) return true
        // The pinch detector is fed only while the host reports touch as locked.
        if (actionCallback?.isTouchLocked() == true) {
            touchHelper.onTouchEvent(ev)
        }
        if (touchHelper.tracking) {
            return true
        }
        with(binding) {
            // The effect container gets the first chance; the video timeline sees the event only
            // if the effect container neither intercepts nor consumes it.
            if (!timelineEffectContainerView.onInterceptTouchEvent(ev)
                && !timelineEffectContainerView.onTouchEvent(ev)
            ) {
                timelineVideoTimelineView.onInterceptTouchEvent(ev)
                if (!timelineVideoTimelineView.onTouchEvent(ev)) {
                    lastTouchX = ev.x

                    when (ev.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            scroller.forceFinished(true)
                            isDragging = false
                            downTouchX = ev.x
                        }

                        // A move counts as a drag only once it has gone more than 10 px from the
                        // down point. For example, down at x=100 and move to 112 starts a drag,
                        // which moves the gesture to onTouchEvent.
                        MotionEvent.ACTION_MOVE -> abs(ev.x - downTouchX).takeIf { it > 10f }
                            ?.let {
                                isDragging = true
                                return true
                            }

                        // Takes the UP of a drag so that children do not treat it as a tap.
                        MotionEvent.ACTION_UP -> if (isDragging) {
                            isDragging = false
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        halfWidth = w / 2
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return true
        if (actionCallback?.isTouchLocked() == true) {
            touchHelper.onTouchEvent(event)
        }
        // While a pinch is tracked, every event goes to scaling, and the flag remembers that it
        // happened.
        if (touchHelper.tracking) {
            isPinching = true
            return true
        }
        if (isPinching) {
            // When one of two fingers lifts, lastTouchX is reset to the remaining finger so the
            // next move does not jump. If index 0 lifts, (0+1)%2 reads finger 1, and the other way
            // round.
            if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.pointerCount == 2) {
                isPinching = false
                lastTouchX = event.getX((event.actionIndex + 1) % 2)
                return true
            }
        }

        // The gesture detector sees every event here so it can start flings.
        detector.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> notifyScrollPosition(isPlayerSeek = true)
            MotionEvent.ACTION_MOVE -> {
                isDragging = true
                // Content follows the finger, so dragging right by 30 px lowers scrollPosition by
                // 30, kept within 0..maxPosition.
                scrollPosition =
                    min(max(scrollPosition - (event.x - lastTouchX).roundToInt(), 0), maxPosition)
                notifyScrollPosition(isPlayerSeek = true)
            }

            MotionEvent.ACTION_UP -> {
                isDragging = false
                notifyScrollPosition(isPlayerSeek = false)
            }
        }
        lastTouchX = event.x
        // Returns true only while dragging, so a plain down/up is not reported as consumed.
        return isDragging
    }

    /**
     * Converts milliseconds to pixels. For example, 5000 ms at 0.1 gives 500.
     */
    fun toScrollPosition(position: Int): Int = (position * timeMsPerPixel).roundToInt()

    fun setEnabledTouch(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setThumbs(thumbs: Map<ParcelUuid, List<Bitmap>>) {
        binding.timelineVideoTimelineView.setThumbs(thumbs)
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {

        binding.timelineVideoTimelineView.setThumbsMeta(meta)
        // Sizes the duration label once, at 1.5 times its current measured text width, so that
        // longer times shown later do not change its width. measure(0, 0) measures with
        // unspecified limits.
        binding.timelineContainerCurrentDuration.apply {
            text = actionCallback?.formatTime(playbackTimeMs) ?: ""
            measure(0, 0)
            val params = layoutParams
            params.width = (measuredWidth * 1.5f).roundToInt()
            layoutParams = params
        }
    }

    fun setPlayerPosition(timeMs: Long) {
        // The player may move the timeline only when no drag or fling is active and no range view
        // is being touched. This stops playback updates from fighting user input.
        if (!isDragging && isScrollerIdle && binding.timelineVideoTimelineView.dragDetector.touchedView == null) {
            // Only the upper bound is clamped here; negative times are not clamped.
            scrollPosition = min(toScrollPosition(timeMs.toInt()), maxPosition)
            playbackTimeMs = timeMs
            invalidate()
        }
    }

    fun setSelectedRange(range: VideoRecordRange?) {
        binding.timelineVideoTimelineView.selectedRange = range
    }

    fun setVideoVolumeString(volume: String) {
        binding.videoVolumeView.setVolumeText(volume)
    }

    var shouldSetThumbsParamsDirectly: Boolean
        get() = binding.timelineVideoTimelineView.shouldSetThumbsParamsDirectly
        set(value) {
            binding.timelineVideoTimelineView.shouldSetThumbsParamsDirectly = value
        }

    fun setEffectTracks(trackList: List<TimelineItem>) {
        binding.timelineEffectContainerView.apply {
            effects = trackList
            // Removing before posting merges several updates in one frame into a single refresh.
            removeCallbacks(refreshRunnable)
            post(refreshRunnable)
        }
    }

    fun setTimelineViewProvider(provider: OverlayRenderer) {
        binding.timelineEffectContainerView.timelineViewProvider = provider
    }

    fun setSelectedEffect(effect: TimelineItem?) {
        binding.timelineEffectContainerView.selectedEffect = effect
    }

    fun setTimelineCount(timelineCount: Int) {
        binding.timelineEffectContainerView.timelineCount = timelineCount
    }

    fun setMaxVisibleTimelineCount(maxVisibleTimelineCount: Int) {
        binding.timelineEffectContainerView.maxVisibleTimelineCount = maxVisibleTimelineCount
    }

    fun setSupportsGallery(supportsGallery: Boolean) {
        binding.timelineAddVideo.apply {
            // The button shows only if both the styled attribute and this argument allow it.
            isVisible = this@TimelineContainerView.supportsGallery && supportsGallery
        }
    }

    fun hideVideoVolume() {
        binding.videoVolumeView.isVisible = false
    }

    fun notifyScrollPosition(isPlayerSeek: Boolean) {
        if (timeMsPerPixel == 0.0) return
        // Converts pixels back to milliseconds. For example, 500 px at 0.1 gives 5000. Changes of
        // 100 ms or less leave the label time alone, but the callback always gets the exact value.
        val position = (scrollPosition / timeMsPerPixel).roundToLong()
        if ((position - playbackTimeMs).absoluteValue > 100L) {
            playbackTimeMs = position
        }
        invalidate()
        actionCallback?.onScrollChanged(isPlayerSeek, position)
    }

    /**
     * Brings the range views in line with the given ranges by mediaId: views for missing ids are
     * removed, matching views are reused in the new order, and new ones are created.
     */
    fun updateRangesAndTransitions(
        ranges: List<VideoRecordRange>,
        transitions: List<TransitionData>
    ) {
        with(binding.timelineVideoTimelineView) {
            val availableMediaIds = ranges.map { it.mediaId }
            rangeViews.filterNot { (item, _) ->
                availableMediaIds.contains(item.mediaId)
            }.forEach { (_, view) ->
                removeView(view)
            }

            // Inside buildList, rangeViews still refers to the old list until the assignment
            // finishes, so find looks among the previous views.
            rangeViews = buildList<Pair<VideoRecordRange, TimelinePointersView>>(ranges.size) {
                ranges.forEach { range ->
                    rangeViews.find {
                        it.first.mediaId == range.mediaId
                    }?.let {
                        add(range to it.second)
                    } ?: run {
                        TimelineThumbnailView(context).apply {
                            id = generateViewId()
                            layoutParams = ViewGroup.LayoutParams(
                                (scale * (range.playToMs - range.playFromMs)).roundToInt(),
                                videoHeight
                            )
                            bgColor = backgroundColor
                            cornerRadius = thumbCornerRadius
                            actionCallback = scrollHandler
                        }.run {
                            // Wraps the thumbnails in a label layout that adds the time label and
                            // a selectable foreground.
                            TimelineLabelLayout(context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    videoHeight
                                )
                                addView(this@run)
                                ensureTimeLabel()
                                foreground = ContextCompat.getDrawable(context, R.drawable.bg_selectable_video_timeline)
                            }
                        }.run {
                            // Adds the left and right pointers around the labelled content. This
                            // outer view gets the click, drag and long-press handlers.
                            TimelinePointersView(
                                leftPointerDrawableResId = leftPointerDrawable,
                                rightPointerDrawableResId = rightPointerDrawable,
                                contentView = this,
                                context = context
                            ).apply {
                                id = generateViewId()
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                setThrottledClickListener(2, measureHelper)
                                setOnTouchListener(dragDetector)
                                setOnLongClickListener(resizeHelper)
                                // Centers the view vertically in the strip. For example, strip
                                // height 200 and videoHeight 120 give y = 40. If the view is not
                                // laid out yet, a layout listener applies the centering later.
                                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                                    y = (this@with.height.toFloat() - videoHeight) / 2
                                } else {
                                    addOnLayoutChangeListener(
                                        TimelineLayoutListener(this, this@with)
                                    )
                                }
                            }
                        }.run {
                            // The new view is bound, attached and recorded in that order, so it is
                            // in the hierarchy before the posted layout pass.
                            bindRangeView(this, range)
                            this@with.addView(this)
                            add(range to this)
                        }
                    }
                }
            }

            // Transition icons are rebuilt only when elevateItems is set; otherwise the existing
            // transitionViews are left as they are.
            if (elevateItems) {
                // remove the previous transition icons before adding the new ones
                transitionViews.forEach { (_, view) -> removeView(view) }
                transitionViews = buildList<Pair<TransitionData, TransitionIconView>>(transitions.size) {
                    transitions.forEach { transition ->
                        TransitionIconView(context).apply {
                            id = generateViewId()
                            // The transition is kept in the tag, so a click handler can read it
                            // back from the clicked icon.
                            tag = transition
                            layoutParams = FrameLayout.LayoutParams(transitionIconViewSize, transitionIconViewSize)
                            background = ContextCompat.getDrawable(context, transitionIconBackground)
                            setIconSize(transitionIconImageSize)
                            setIcon(transition.effectProvider.iconRes)
                            setThrottledClickListener(2, clickHelper)
                        }.also { icon ->
                            bindTransitionView(icon, transition, false)
                            addView(icon)
                            add(transition to icon)
                        }
                    }
                }
            }

            // As with the effect refresh, posting after a removal merges repeated updates into one
            // layout pass.
            removeCallbacks(layoutRunnable)
            post(layoutRunnable)
        }
    }

}
