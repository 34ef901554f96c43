/*
 * Hosts an editing timeline whose content scrolls horizontally, converting between a pixel scroll
 * offset and a playback position in milliseconds. Touches go first to the effects container and
 * then to the video timeline. Only gestures that neither child consumes become scrolling here,
 * either by dragging or by a Scroller fling that dispatchDraw advances frame by frame. Each
 * position change passes through updatePosition, which reports the time to actionCallback.
 * setPlayerPosition moves the timeline from playback unless the user is dragging or a fling is
 * running, and mode switches between the single timeline view and the effects container.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.ParcelUuid
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import ce.TimelineItemData
import ce.TimelineMode
import com.fenriro.sdk.ve.thumbs.ThumbsLoader.ThumbsMeta
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineSingleView
import com.misavia.learning.R
import com.google.android.material.textview.MaterialTextView
import ae.TimelineStyleable
import ed.TimeRange
import ge.EffectItem
import he.EditingTimelineBinding
import je.TimelineViewProvider
import kb.ViewUtils
import ke.TimelineEffect
import kf.TextAlignmentItem
import lb.GestureState
import lx.ZoomRange
import xd.ViewBindingUtils
import xe.SingleTimelineCallback
import xe.TimeMsPerPixelDelegate
import xe.TimelineGestureListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class EditingTimelineContainerView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    companion object {
        /**
         * Spacing between duration labels in milliseconds; updateDurationLabels places one label
         * per interval.
         */
        private const val LABEL_INTERVAL_MS = 2000

        val ZOOM_RANGE = ZoomRange(0.1f, 5f)

        /**
         * Rebuilds the row of time labels for a video of videoDuration ms. The loop is inclusive,
         * so a 5000 ms video gives count 2 and labels at 0, 2000 and 4000 ms. The first label is
         * indented by half the screen width minus half its measured text width. Each later label
         * is indented by the interval's pixel width minus its own measured width and half the
         * previous label's width.
         */
        fun updateDurationLabels(
            self: EditingTimelineContainerView,
            videoDuration: Long,
            timeMsPerPixel: Double
        ) = with(self) {
            binding.durationsLayout.removeAllViews()
            val count = videoDuration / LABEL_INTERVAL_MS
            // Pixel distance per interval; here timeMsPerPixel turns milliseconds into pixels by
            // multiplication, so 0.05 gives 100 px per 2000 ms.
            val labelWidth = LABEL_INTERVAL_MS * timeMsPerPixel
            val paint = TextPaint()
            paint.textSize = resources.getDimension(R.dimen.timeline_duration_text_size)
            var lastLabelWidth = 0
            var totalWidth = 0
            for (i in 0..count) {
                val time = LABEL_INTERVAL_MS * i
                val measureText = paint.measureText(formatTime(time)).toInt()
                val textColor = context.resources.getColor(R.color.scorpion)
                val text = TextView(context)
                text.textSize = 13f
                text.setTextColor(textColor)
                text.text = formatTime(time)
                val margin = if (i == 0L) {
                    val screenWidth = resources.displayMetrics.widthPixels
                    val halfScreenWidth = screenWidth / 2
                    val halfLabelWidth = measureText / 2
                    halfScreenWidth - halfLabelWidth
                } else {
                    (labelWidth - lastLabelWidth / 2 - measureText).toInt()
                }
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.marginStart = margin
                lastLabelWidth = text.width
                totalWidth += measureText + margin
                binding.durationsLayout.addView(text, layoutParams)
            }
            // The row's width is the sum of every measured label and its margin, so it can be
            // wider than the container and is slid by -scrollPosition in dispatchDraw.
            binding.durationsLayout.layoutParams.width = totalWidth
        }
    }

    /**
     * Events and queries this view sends to its host; formatTime is also the source of every time
     * string shown here.
     */
    interface TimelineActionCallback {
        fun onScrolled(positionMs: Long)
        fun onTimelineTouchUp()
        fun onTouchStart()
        fun onScrollStart()
        fun onScrollEnd()
        fun onTimelineClick()
        fun onRangeSelected(range: TimeRange)
        fun onRangeChanged(range: TimeRange)
        fun onRangeDragEnd(range: TimeRange)
        fun currentPosition(): Long
        fun formatTime(time: Long): String
        fun onEffectItemAdded(item: EffectItem)
        fun onTimelineItemSelected(effectItem: TimelineItemData)
        fun onEffectSelected(effect: TimelineEffect)
        fun onEffectMoved(effect: TimelineEffect)
        fun onEffectDragged(effect: TimelineEffect)
        fun onEffectRemoved(effect: TimelineEffect)
        fun getAspectRatio(): Float
        fun onPositionChanged(positionMs: Long)
        fun onAddVideo()
        fun onAlignmentChanged(alignmentItem: TextAlignmentItem)
    }

    /**
     * Only one of the single timeline and the effects container is visible at a time, and
     * dispatchDraw invalidates whichever one mode selects.
     */
    var mode: TimelineMode = TimelineMode.MULTI
        set(value) {
            field = value
            val isSingleMode = mode == TimelineMode.SINGLE
            binding.singleTimelineView.isVisible = isSingleMode
            binding.effectContainerView.isVisible = isSingleMode.not()
            requestLayout()
        }

    var actionCallback: TimelineActionCallback? = null

    /**
     * If touch is enabled
     */
    var enabledTouch = true

    /**
     * Drives fling animation; dispatchDraw reads its current x each frame, and ACTION_DOWN in
     * onInterceptTouchEvent stops it.
     */
    private val scroller: Scroller = Scroller(context, DecelerateInterpolator())
    /**
     * False while a scroll has not yet reported its end; dispatchDraw sets it back to true with
     * updatePosition(false) once the Scroller finishes, and setPlayerPosition ignores playback
     * while it is false.
     */
    private var scrollIdle = true
    private val gestureState = GestureState(GestureStateCallback(this))
    private var timeMsPerPixel by TimeMsPerPixelDelegate(0.0, this)
    private val supportsGallery = true
    /**
     * Set while gestureState is active, so that lifting one of two pointers afterwards resyncs
     * lastTouchX instead of scrolling by the jump.
     */
    private var pinchActive = false
    /**
     * Content offset in pixels; touch and fling updates clamp it to 0..getMaxPosition.
     */
    private var scrollPosition = 0
    /**
     * Shown in currentDuration; updatePosition only replaces it when the scrolled time differs by
     * more than 100 ms.
     */
    private var playerPositionMs: Long = 0
    private var halfWidth = 0
    /**
     * x of the previous event; each move scrolls by the difference from it.
     */
    private var lastTouchX = 0f
    /**
     * x at ACTION_DOWN, the origin of the 10 px drag threshold in onInterceptTouchEvent.
     */
    private var downTouchX = 0f
    private var isDragging = false

    val binding: EditingTimelineBinding
    private val transitionScale: Float
    private lateinit var detector: GestureDetector

    init {
        context.resources.getDimensionPixelSize(R.dimen.timeline_video_volume_outer_margin)
        LayoutInflater.from(context).inflate(R.layout.new_view_media_timeline_container, this)

        // Looks up a required child view and fails with its resource name when it is missing
        fun requireChild(id: Int): View =
            ViewBindingUtils.findChildViewById(id, this)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val durationsLayout = requireChild(R.id.durationsLayout) as LinearLayout
        val addVideoButton = requireChild(R.id.timelineAddVideo) as AppCompatImageView
        val bottomTouchLine = requireChild(R.id.timelineContainerBottomTouchLine)
        val currentDuration = requireChild(R.id.timelineContainerCurrentDuration) as MaterialTextView
        requireChild(R.id.timelineContainerParentView) as ConstraintLayout
        val playerLine = requireChild(R.id.timelineContainerPlayerLine)
        val totalDuration = requireChild(R.id.timelineContainerTotalDuration) as MaterialTextView
        val bottomIncrementIndicator = requireChild(R.id.timelineEffectContainerBottomIncrementIndicatorView)
        val topIncrementIndicator = requireChild(R.id.timelineEffectContainerTopIncrementIndicatorView)
        val effectContainerView = requireChild(R.id.timelineEffectContainerView) as TimelineEffectsContainerView
        val singleTimelineView = requireChild(R.id.timelineSingleTimelineView) as TimelineSingleView
        val timeDivider = requireChild(R.id.timelineTimeDivider) as TextView
        val videoTimelineView = requireChild(R.id.timelineVideoTimelineView) as EditingTimelineVideoContainerView
        binding = EditingTimelineBinding(
            this,
            durationsLayout,
            addVideoButton,
            bottomTouchLine,
            currentDuration,
            playerLine,
            totalDuration,
            bottomIncrementIndicator,
            topIncrementIndicator,
            effectContainerView,
            singleTimelineView,
            timeDivider,
            videoTimelineView
        )
        // Fixed to left-to-right so the pixel offsets, which grow to the right, keep the same
        // meaning in every locale.
        layoutDirection = LAYOUT_DIRECTION_LTR
        val styledAttributes = context.obtainStyledAttributes(attrs, TimelineStyleable.NewTimelineContainerView)
        // Reads the float at index 23 of the styleable, 1.3 when unset; recycle must follow
        // because a TypedArray may not be used after it is returned.
        transitionScale = styledAttributes.getFloat(23, 1.3f)
        styledAttributes.recycle()

        binding.videoTimelineView.setActionCallback(VideoTimelineCallback(this, binding))

        binding.effectContainerView.apply {
            isMoveEffectsOverLimitsIsAvailable = false
            isSelectAfterDrag = true
            setActionCallback(EffectsTimelineCallback(this@EditingTimelineContainerView, binding))
        }
        binding.singleTimelineView.setActionCallback(SingleTimelineCallback(this))

        binding.addVideoButton.isVisible = true
        ViewUtils.setClickListener(binding.addVideoButton, 3, AddVideoClickListener(this))

        ViewUtils.setClickListener(binding.timelineBottomContainerView, 3, BottomTouchListener(this))

        // detector is lateinit and is only assigned here, so touch handling depends on init having
        // completed.
        detector = GestureDetector(context, TimelineGestureListener(this))
    }

    /**
     * Advances any fling before drawing. While the Scroller runs, its x is clamped to
     * 0..getMaxPosition and reported as scrolling, and the first frame after it stops reports the
     * final position with scrolling false. The label row is then shifted left by scrollPosition
     * and the visible child timelines are redrawn.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (scroller.computeScrollOffset()) {
            scrollPosition = min(max(scroller.currX, 0), getMaxPosition())
            updatePosition(true)
        } else if (scrollIdle.not()) {
            scrollIdle = true
            updatePosition(false)
        }
        binding.durationsLayout.x = (-scrollPosition).toFloat()
        binding.videoTimelineView.invalidate()

        binding.currentDuration.text = formatTime(playerPositionMs)
        when (mode) {
            TimelineMode.SINGLE -> {
                binding.singleTimelineView.invalidate()
            }
            TimelineMode.MULTI -> {
                binding.effectContainerView.invalidate()
            }
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Always claims the event so this view keeps receiving the rest of the gesture even when no
     * child consumed ACTION_DOWN.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        return true
    }

    /**
     * With touch disabled, every event is intercepted and onTouchEvent swallows it. Otherwise the
     * effects container is asked first, and its onTouchEvent runs only when its intercept returns
     * false. The video timeline is asked next, and only its onTouchEvent result counts. If either
     * child handles the event, it stays with the children; what remains is intercepted once a move
     * passes 10 px from the down point, or when an up ends such a drag.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!enabledTouch) return true

        actionCallback?.onTouchStart()
        if (gestureState.isActive) {
            return true
        }
        var result = binding.effectContainerView
            .run { onInterceptTouchEvent(event) || onTouchEvent(event) }
        if (result) {
            return false
        }
        result = binding.let {
            it.videoTimelineView.run {
                onInterceptTouchEvent(event)
                onTouchEvent(event)
            }
        }
        if (result) {
            return false
        }
        // Recorded before any interception so the first move delivered to onTouchEvent scrolls
        // from this point.
        lastTouchX = event.x
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any fling in progress.
                scroller.forceFinished(true)
                isDragging = false
                downTouchX = event.x
            }
            MotionEvent.ACTION_UP -> if (isDragging) {
                isDragging = false
                return true
            }
            MotionEvent.ACTION_MOVE -> if (abs(event.x - downTouchX) > 10) {
                isDragging = true
                return true
            }
        }
        return false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        halfWidth = w / 2
    }

    /**
     * Scrolls with the finger: moving from x 300 to 280 gives a delta of -20 and raises
     * scrollPosition by 20, toward a later time. Every event also reaches the gesture detector,
     * and the return value is true only while dragging.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabledTouch) return true

        actionCallback?.onTouchStart()
        if (gestureState.isActive) {
            pinchActive = true
            return true
        }
        // When one finger of a pinch lifts, the remaining pointer becomes the reference. Lifting
        // index 0 takes the x of index 1, and lifting index 1 takes the x of index 0, so the next
        // move does not jump.
        if (pinchActive && event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.pointerCount == 2) {
            pinchActive = false
            lastTouchX = event.getX((event.actionIndex + 1) % 2)
            return true
        }
        detector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                isDragging = true
                scrollPosition -= (event.x - lastTouchX).roundToInt()
                scrollPosition = min(max(scrollPosition, 0), getMaxPosition())
                updatePosition(true)
            }
            MotionEvent.ACTION_DOWN -> {
                updatePosition(true)
            }
            MotionEvent.ACTION_UP -> {
                isDragging = false
                updatePosition(false)
            }
        }
        lastTouchX = event.x
        return isDragging
    }

    fun setPlayerPosition(position: Long) {
        // Follows playback only when no drag, fling or dragged video item is in progress, so it
        // never fights the user; 4000 ms at timeMsPerPixel 0.05 gives 200 px, capped at
        // getMaxPosition.
        if (!isDragging && scrollIdle && binding.videoTimelineView.dragState.draggedItem == null) {
            scrollPosition = min((position.toInt() * timeMsPerPixel).roundToInt(), getMaxPosition())
            playerPositionMs = position
            invalidate()
        }
    }

    fun setSupportsGallery(enable: Boolean) {
        // supportsGallery is always true, so the button's visibility follows enable.
        binding.addVideoButton.isVisible = supportsGallery && enable
    }

    fun setThumbs(thumbs: Map<ParcelUuid, List<Bitmap?>>) {
        binding.videoTimelineView.setThumbs(thumbs)
    }

    fun setThumbsMeta(thumbsMeta: ThumbsMeta) {
        binding.videoTimelineView.setThumbsMeta(thumbsMeta)
        binding.currentDuration.text = formatTime(scrollPosition.toLong())
    }

    fun setTimelineViewProvider(timelineViewProvider: TimelineViewProvider) {
        binding.effectContainerView.setTimelineViewProvider(timelineViewProvider)
    }

    /**
     * Converts scrollPosition back to milliseconds and reports it; scrolling is true during drags
     * and flings and false when one ends.
     */
    fun updatePosition(scrolling: Boolean) {
        // Dividing by zero would give an infinite time or NaN, and roundToLong throws on NaN.
        if (timeMsPerPixel == 0.0) {
            // timeMsPerPixel is not initialized => abort
            return
        }
        val time = (scrollPosition / timeMsPerPixel).roundToLong()
        // Small changes leave the shown time alone: with playerPositionMs 3950, a computed 4000 ms
        // differs by 50 and is not stored, though onScrolled still receives 4000.
        if (abs(time - playerPositionMs) > 100) {
            playerPositionMs = time
        }
        invalidate()
        actionCallback?.onScrolled(time)
    }

    /**
     * Upper bound for scrollPosition in pixels, taken from the video timeline's image area.
     */
    private fun getMaxPosition(): Int {
        return binding.videoTimelineView.getImageAreaRange()
    }

    fun getShouldSetThumbsParamsDirectly(): Boolean {
        return binding.videoTimelineView.getShouldSetThumbsParamsDirectly()
    }

    fun setMaxVisibleTimelineCount(count: Int) {
        binding.effectContainerView.setMaxVisibleTimelineCount(count)
    }

    fun setSelectedEffect(effect: TimelineEffect?) {
        binding.effectContainerView.setSelectedEffect(effect)
    }

    fun setSelectedRange(range: TimeRange?) {
        binding.videoTimelineView.setSelectedRange(range)
    }

    fun setShouldSetThumbsParamsDirectly(value: Boolean) {
        binding.videoTimelineView.setShouldSetThumbsParamsDirectly(value)
    }

    fun setTimelineCount(count: Int) {
        binding.effectContainerView.setTimelineCount(count)
    }

    /**
     * Returns an empty string while no actionCallback is set, so the labels stay blank.
     */
    fun formatTime(time: Long): String {
        return actionCallback?.formatTime(time) ?: ""
    }
}
