/*
 * Lays out a row of video-range views end to end on a horizontal timeline, with transition markers
 * over them, and lets the user trim a range by dragging one of its handles. Milliseconds become
 * pixels through scale, which is baseScale (set in setThumbsMeta) times the zoom factor given to
 * setScale. relayoutItems places every range view from that scale and the order of rangeViews, so
 * it does nothing until setThumbsMeta has run. During a drag, DragCallback resizes views through
 * resizeVideoView or starts an edge auto-scroll. On release it converts the pixel offset and width
 * back to milliseconds and reports them through ActionCallback.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import android.widget.TextView

import androidx.core.view.ViewCompat

import params.TimelineThumbsParams
import range.VideoRange
import transition.TransitionEffect
import marker.TransitionMarkerView
import item.VideoRangeItemView
import offset.OffsetHelper
import timeline.AutoScrollRunnable
import timeline.PendingRunnable
import timeline.TimelineTouchListener
import util.AttributeUtils
import styleable.TimelineStyleables

import com.fenriro.sdk.ve.thumbs.c_2
import com.fenriro.sdk.veui.ui.widget.timeline.g_2
import com.fenriro.sdk.veui.ui.widget.timeline.i_2
import com.fenriro.sdk.veui.ui.widget.timeline.j_2
import com.fenriro.sdk.veui.ui.widget.timeline.o_2
import com.misavia.learning.R

import views.ViewGroups
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Children are placed by their x translation rather than by FrameLayout gravity. The container
 * itself is also moved through x to follow the playback position.
 */
class EditingTimelineVideoContainerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet, 0) {

    /**
     * The host supplies positions, the aspect ratio, the duration and time formatting, and
     * receives the drag, trim, offset, scale and selection events.
     */
    interface ActionCallback {

        /**
         * resizeVideoView multiplies this by scale to get the smallest width a range view may be
         * trimmed to.
         */
        val duration: Long

        fun onTimelineParamsReady(params: TimelineThumbsParams)

        /**
         * The current position is used in pixels, both to translate the container and as
         * scrollPosition. The start position is a pixel gap added before the first range.
         */
        fun getCurrentPosition(): Int
        fun getStartPosition(): Int

        /**
         * Multiplied by videoHeight to size one thumbnail. onSizeChanged falls back to 1.25 when
         * no callback is set.
         */
        fun getAspectRatio(): Float

        fun onDragStarted()

        fun onRangeChanged(range: VideoRange)
        fun onRangeTrimmed(range: VideoRange)

        fun onOffsetChanged(offset: Int)

        fun onScaleChanged(scale: Double)

        fun onRangeSelected(range: VideoRange?)
        fun onMarkerSelected(effect: TransitionEffect?)

        fun formatTime(timeMillis: Long): String
    }

    var actionCallback: ActionCallback? = null

    /**
     * When true, bindRangeView also pushes rotation and the start offset to each thumbnail view.
     * Removing refreshRunnable before posting it collapses repeated sets into one pending refresh.
     */
    var shouldSetThumbsParamsDirectly = false
        set(value) {
            field = value
            removeCallbacks(refreshRunnable)
            post(refreshRunnable)
        }

    /**
     * Order matters: a range's x is the sum of the widths of the entries before it, matched by id.
     */
    var rangeViews = emptyList<Pair<VideoRange, j_2>>()
    var markerViews = emptyList<Pair<TransitionEffect, TransitionMarkerView>>()

    var showTimeLabels = false

    /**
     * bindRangeView compares ids with this to set isSelected, elevation and label visibility.
     */
    var selectedRange: VideoRange? = null
        set(value) {
            field = value
            removeCallbacks(refreshRunnable)
            post(refreshRunnable)
        }

    /**
     * Scale factor for converting millis into pixels.
     */
    private var scale = 0.0

    /**
     * Base scale. Based on available thumbnails width and total duration of the thumbnails.
     */
    private var baseScale = 0.0

    /**
     * Whether thumbnail images are scaled by the ratio of the current scale to [savedScale].
     */
    private var imageScaleAdjusted = false

    /**
     * Saved scale that corresponds to the current [EditingTimelineVideoContainerView]'s width.
     */
    private var savedScale = 0.0

    /**
     * Size of a single thumbnail computed from the video height and the aspect ratio.
     */
    private var contentHeight = 0

    /**
     * Visible container's width, at most the screen width.
     */
    private var viewWidth = 0

    private val layoutHelper = com.fenriro.sdk.veui.ui.editing.o_2(this)

    private val updateRunnable = m_2(this)

    private val pendingRunnable = PendingRunnable(this, 0)

    private val measureRunnable = n_2(this)

    private val offsetHelper = OffsetHelper(l_2(this))

    /**
     * Holds the position applied in dispatchDraw. It is subtracted when the drag-release offset is
     * computed.
     */
    private var scrollPosition = 0
    /**
     * The start x for the scroller. An edge scroll starts only when pendingScroll differs from it.
     */
    var lastScrollX = 0
    private val scroller = Scroller(context, DecelerateInterpolator())
    /**
     * While true, drag moves resize the view directly. DragCallback.b sets it to false once an
     * edge scroll starts, after which moves post autoScrollRunnable instead.
     */
    var useDirectScroll = true

    private val dragHelper = g_2(DragCallback())
    private val refreshRunnable = androidx.compose.ui.platform.s_2(this, 7)

    private val mainHandler = Handler(Looper.getMainLooper())
    private val autoScrollRunnable = AutoScrollRunnable(this)

    private val edgeRatio: Float
    private val scrollDistance: Int
    private val videoHeight: Int
    private val borderRadius: Float
    private val leftPointerRes: Int
    private val rightPointerRes: Int
    private val transitionIconBg: Int
    private val transitionIconSize: Int
    private val transitionIconImageSize: Int
    private val highlightColor: Int

    init {
        val attributes = context.obtainStyledAttributes(attributeSet, TimelineStyleables.timelineContainerView)
        // Styleable entries are read by index. edgeRatio is clamped to 0..1 so the edge zones in
        // DragCallback.b stay within the view width.
        edgeRatio = attributes.getFloat(24, 0.1f).coerceIn(0.0f, 1.0f)

        scrollDistance = attributes.getDimensionPixelOffset(22,
            context.resources.getDimensionPixelSize(R.dimen.timeline_music_scroll_distance)
        )
        videoHeight = AttributeUtils.getDimensionPixelSize(context, R.dimen.timeline_video_height, attributes, 27)
        borderRadius = attributes.getDimension(26, 0f)
        leftPointerRes = attributes.getResourceId(17, R.drawable.ic_timeline_left_pointer)
        rightPointerRes = attributes.getResourceId(18, R.drawable.ic_timeline_right_pointer)
        transitionIconBg = attributes.getResourceId(13, R.drawable.bg_transition_icon)
        transitionIconSize = AttributeUtils.getDimensionPixelSize(context, R.dimen.timeline_transition_icon_view_size, attributes, 15)
        transitionIconImageSize = AttributeUtils.getDimensionPixelSize(context, R.dimen.timeline_transition_icon_image_size, attributes, 14)
        highlightColor = attributes.getColor(20, Color.WHITE)
        attributes.recycle()

        setOnTouchListener(TimelineTouchListener(this, 0))
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Applied only while dragHelper.e is null, so the container does not jump during a drag.
        // For example, current position 300 gives x = -300.
        if (dragHelper.e == null) {
            val pos = actionCallback?.getCurrentPosition() ?: 0
            x = -pos.toFloat()
            scrollPosition = pos
        }
        super.dispatchDraw(canvas)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Always returns true, so the container keeps receiving the rest of a gesture even when no
        // child consumed it.
        super.dispatchTouchEvent(ev)
        return true
    }

    fun relayoutItems() {
        // Scale stays 0 until setThumbsMeta has run, and every width would then be 0.
        if (scale == 0.0) return

        rangeViews.forEach { (range, view) ->
            bindRangeView(view, range)
        }

        if (showTimeLabels) {
            // Marker elevations start at 8 and drop by 4 / count for each marker that overlaps the
            // previous one. With 4 markers a chain of overlaps gives 8, 7, 6, 5. The float
            // division by zero on an empty list is harmless because forEach then runs no
            // iterations.
            var elevation = 8f
            val elevationStep = 4f / markerViews.size
            var lastRange = 0f..0f

            markerViews.forEach {
                val markerView = it.second

                positionMarker(markerView, it.first, true)

                val elevationFor = { overlapsPrevious: Boolean ->
                    if (overlapsPrevious) elevation -= elevationStep
                    elevation
                }

                // Overlap only checks whether this marker's left x falls inside the previous
                // marker's span.
                markerView.elevation = elevationFor(markerView.x in lastRange)
                lastRange = markerView.x..(markerView.x + markerView.width)
            }
        }
    }

    fun bindRangeView(rangeView: View, videoRange: VideoRange) {
        rangeView.setTag(R.id.tag_video_range, videoRange)

        val startPosition = actionCallback?.getStartPosition() ?: 0
        // Sums the rounded pixel widths of the ranges before this one. With scale 0.1 px/ms,
        // earlier ranges of 2000 and 3000 ms and a start position of 100, x becomes 100 + 200 +
        // 300 = 600. If the id is absent, every range is summed.
        val positionInContainer = rangeViews
            .takeWhile { it.first.id != videoRange.id }
            .sumOf { (range) ->
                (scale * (range.endMs - range.startMs)).roundToInt()
            }

        // update video view
        val videoTimelineView = findVideoTimelineView(rangeView)
        val lp = videoTimelineView.layoutParams
            ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        lp.width = (scale * (videoRange.endMs - videoRange.startMs)).roundToInt()
        videoTimelineView.setLayoutParams(lp)
        if (shouldSetThumbsParamsDirectly) {
            videoTimelineView.setThumbsRotation(videoRange.rotation)
            // The offset is the trimmed-off head of the source in pixels, e.g. startMs 1500 at
            // scale 0.1 gives 150.
            videoTimelineView.setOffset((scale * videoRange.startMs))
        }
        // Thumbnails are stretched by the zoom relative to savedScale only while
        // imageScaleAdjusted is set.
        videoTimelineView.setImageScaleFactor(
            if (imageScaleAdjusted) scale / savedScale else 1.0
        )

        // position view
        rangeView.x = startPosition.toFloat() + positionInContainer

        rangeView.isSelected = videoRange.id == selectedRange?.id

        // update time label
        findTimeLabel(rangeView)?.let {
            it.text = actionCallback?.formatTime(videoRange.endMs - videoRange.startMs)
            // Visibility is only changed when labels are enabled; otherwise it is left as it was.
            if (showTimeLabels) {
                it.visibility = if (rangeView.isSelected) View.VISIBLE else View.GONE
            }
        }
        rangeView.elevation = if (rangeView.isSelected) 10f else 2f
    }

    // places the marker at the start of its video range and shows or hides it
    fun positionMarker(markerView: TransitionMarkerView, effect: TransitionEffect, isVisible: Boolean) {
        // Finds the range view whose tagged range id matches the effect. If none matches, only the
        // visibility below is changed.
        rangeViews.firstOrNull { (getVideoRange(it.second))?.id == effect.rangeId }
            ?.second?.let { videoRangeView ->
                markerView.x = videoRangeView.x - markerView.width / 2
                markerView.y = videoRangeView.y + (videoRangeView.height - markerView.height) / 2
                markerView.setActivated(effect.isActive)
            }
        markerView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun getImageAreaRange() = rangeViews.sumOf { (range, view) ->
        val draggedView = dragHelper.e
        if (draggedView != null && view.id == draggedView.id) {
            findVideoTimelineView(view).layoutParams.width
        } else {
            (scale * (range.endMs - range.startMs)).roundToInt()
        }
    }

    fun getTotalDuration(): Long = rangeViews.sumOf { (it.first.endMs - it.first.startMs) }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // super is called only when dragHelper.a() reports true, but false is always returned, so
        // this container never takes events from its children by interception.
        if (dragHelper.a()) {
            super.onInterceptTouchEvent(event)
        }
        return false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Width is the rightmost child edge plus the start gap, never less than the screen width,
        // or the spec width when there are no children. For example, children ending at 1500 px, a
        // gap of 200 and a 1080 px screen give 1700, with viewWidth 1080.
        val height = MeasureSpec.getSize(heightMeasureSpec).coerceAtLeast(videoHeight)
        val screenWidth = context.resources.displayMetrics.widthPixels
        val startPosition = actionCallback?.getStartPosition() ?: 0

        val measuredVideoWidth = ViewGroups.children(this).map(RightEdgeMapper).maxOrNull()
            ?: MeasureSpec.getSize(widthMeasureSpec)
        var finalWidth = measuredVideoWidth + startPosition

        if (finalWidth < screenWidth) {
            finalWidth = screenWidth
        }

        setMeasuredDimension(finalWidth, height)

        viewWidth = finalWidth.coerceAtMost(screenWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Runs once, because contentHeight is non-zero afterwards.
        if (contentHeight != 0) return
        val heightCoef = actionCallback?.getAspectRatio() ?: 1.25f
        // For example, videoHeight 48 and aspect ratio 1.25 give 60 px. With viewWidth 1080 the
        // first parameter is then 18 thumbnails across.
        contentHeight = (videoHeight * heightCoef).roundToInt()
        // The current zoom relative to baseScale, or 1 before any thumbnail metadata has arrived.
        val wasImageLimited = if (baseScale == 0.0) 1.0 else scale / baseScale
        actionCallback?.onTimelineParamsReady(
            TimelineThumbsParams(viewWidth / contentHeight.toDouble(), wasImageLimited, contentHeight, videoHeight)
        )

        rangeViews.forEach {
            // Centres every range view vertically in the container.
            it.second.y = (this.height.toFloat() - videoHeight) / 2
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = dragHelper.a()

    fun setScale(factor: Float) {
        // The factor is relative to baseScale, so 1 restores the base zoom. Listeners are told
        // before the views are rebound.
        scale = factor * baseScale
        actionCallback?.onScaleChanged(scale)
        relayoutItems()
    }

    fun setThumbs(data: Map<ParcelUuid, List<Bitmap>>) {
        rangeViews.forEach {
            // Ranges missing from the map receive an empty list, which clears their thumbnails.
            val thumbs = data[it.first.id] ?: emptyList()
            findVideoTimelineView(it.second).setThumbs(thumbs)
        }
    }

    fun setThumbsMeta(meta: c_2.a_2) {
        when {
            // Applied immediately only when layout is complete, because viewWidth comes from
            // onMeasure. Otherwise the work waits for the next layout change.
            ViewCompat.isLaidOut(this) && !isLayoutRequested -> {
                val newBaseScale = viewWidth.toDouble() / (meta.d / 1000L)
                val oldBaseScale = baseScale
                baseScale = newBaseScale

                // Keeps the zoom factor when the base changes. For example, old base 0.1, scale
                // 0.2 and new base 0.05 give scale 0.1, still twice the base.
                scale = if (oldBaseScale != 0.0) newBaseScale / oldBaseScale * scale else newBaseScale
                savedScale = scale
                imageScaleAdjusted = false

                actionCallback?.onScaleChanged(scale)
                relayoutItems()
            }
            else -> addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removed first so the rescale runs for one layout pass only.
                    v.removeOnLayoutChangeListener(this)

                    val newBaseScale = viewWidth.toDouble() / (meta.d / 1000L)
                    val oldBaseScale = baseScale
                    baseScale = newBaseScale

                    scale = if (oldBaseScale != 0.0) newBaseScale / oldBaseScale * scale else newBaseScale
                    savedScale = scale
                    imageScaleAdjusted = false

                    actionCallback?.onScaleChanged(scale)
                    relayoutItems()
                }
            })
        }
    }

    /**
     * a runs on drag start, b on each move and c on release. The fields reset between drags
     * through lastPointerX = -1.
     */
    inner class DragCallback : g_2.a_2 {
        private var pendingScroll = 0
        private var lastPointerX = -1f
        private var lastScrollTime = -1L

        override fun a(draggedView: View) {
            draggedView.elevation = 10f
            if (draggedView is j_2) {
                draggedView.c(true)
            }
            actionCallback?.onDragStarted()
        }

        override fun b(draggedView: View, x: Float, y: Float) {
            // The first move after release has no previous x, so the delta starts at 0.
            if (lastPointerX == -1f) lastPointerX = x

            val currentTime = SystemClock.elapsedRealtime()

            // To prevent too fast scrolling
            if (currentTime - lastScrollTime >= 30) {
                // With viewWidth 1080 and edgeRatio 0.1, the right zone is x > 972 and the left
                // zone is x < 108.
                val nearRightEdge = x > (1.0f - edgeRatio) * viewWidth
                val nearLeftEdge = x < edgeRatio * viewWidth

                // Near the right edge the pending scroll grows by scrollDistance unless the
                // pointer moved left by more than 2 px, and the left edge mirrors this. Anywhere
                // else it resets to 0.
                pendingScroll = when {
                    nearRightEdge && x - lastPointerX >= -2.0f -> pendingScroll + scrollDistance
                    nearLeftEdge && x - lastPointerX <= 2.0f -> pendingScroll - scrollDistance
                    else -> 0
                }
                // A new scroll is started only when the target changed. Once one starts, direct
                // resizing stops.
                val dx = pendingScroll - lastScrollX
                if (dx != 0) {
                    scroller.run {
                        forceFinished(true)
                        startScroll(lastScrollX, 0, pendingScroll, 0)
                    }
                    useDirectScroll = false
                    lastScrollTime = currentTime
                }
            }
            if (useDirectScroll) {
                // Resizes by the pointer movement since the previous event, then re-measures so
                // the container width follows.
                val fx = x - lastPointerX
                resizeVideoView(
                    this@EditingTimelineVideoContainerView,
                    draggedView,
                    fx.roundToInt()
                )

                lastPointerX = x
                requestLayout()
            } else {
                with(mainHandler) {
                    // Clears every pending message on the handler so only one auto-scroll runnable
                    // is queued.
                    removeCallbacksAndMessages(null)
                    post(autoScrollRunnable)
                }
            }
        }

        override fun c(draggedView: View, y: Float) {
            lastPointerX = -1f
            if (draggedView is j_2) {
                draggedView.c(false)
            }

            // A view without a tagged range throws IllegalStateException.
            val range = getVideoRange(draggedView) ?: error("Video range is null!")
            val videoTimelineView = findVideoTimelineView(draggedView)
            // Converts pixels back to ms. Offset 150 px and width 400 px at scale 0.1 give startMs
            // 1500 and endMs 5500.
            val newOffset = (videoTimelineView.offset / scale).roundToLong()

            val trimmedRange = range.copy(
                startMs = newOffset,
                endMs = (videoTimelineView.layoutParams.width / scale).roundToLong() + newOffset
            )
            actionCallback?.onRangeTrimmed(trimmedRange)

            val offsetX = rangeViews.firstOrNull()?.second?.x ?: 0f

            // For ordinal 1 the offset is the dragged view's right edge, and for ordinal 0 its
            // left edge. Both are measured from the first range view and corrected by
            // scrollPosition; other cases report 0.
            val offset = when (i_2.a(draggedView)?.ordinal) {
                1 -> (draggedView.x + findVideoTimelineView(draggedView).layoutParams.width - offsetX - scrollPosition).roundToInt()
                0 -> (draggedView.x - offsetX - scrollPosition).roundToInt()
                else -> DEFAULT_INDEX
            }
            actionCallback?.onOffsetChanged(offset)
        }
    }

    private object RightEdgeMapper : (View) -> Int {
        /**
         * Rounds the right edge up so a fractional x never clips the last pixel.
         */
        override fun invoke(view: View): Int = ceil(view.x + view.measuredWidth).toInt()
    }

    companion object {

        private const val DEFAULT_INDEX = 0

        // Resizes the video view while the user drags one of its handles; called on every drag event.
        fun resizeVideoView(
            containerView: EditingTimelineVideoContainerView,
            childView: View,
            forwardDeltaPx: Int,
        ): Int {
            // Returns the pixel shift applied for the dragged handle, or 0 for an unknown handle.
            val videoRange = getVideoRange(childView) ?: error("Video range is null!")
            val videoView = findVideoTimelineView(childView)
            val oldWidth = videoView.layoutParams.width
            // The lower width bound, or 0 without a callback.
            val minSize = ((containerView.actionCallback?.duration ?: 0L) * containerView.scale).toInt()
            val newWidth = when (i_2.a(childView)?.ordinal) {
                0 -> {
                    // An upper bound below minSize is raised to minSize so that coerceIn always
                    // gets a valid range.
                    val videoEnd = (videoRange.endMs * containerView.scale).toInt().takeIf {
                        it >= minSize
                    } ?: minSize

                    (videoView.layoutParams.width - forwardDeltaPx).coerceIn(minSize, videoEnd)
                }

                1 -> {
                    // The right handle may grow only up to the source left after startMs. With
                    // scale 0.1, a 10000 ms source and startMs 2000 the cap is 800 px, so width
                    // 700 plus 150 gives 800.
                    val videoEnd = ((videoRange.sourceDurationMs - videoRange.startMs) * containerView.scale)
                        .toInt()
                        .takeIf {
                            it >= minSize
                        }
                        ?: minSize

                    (videoView.layoutParams.width + forwardDeltaPx).coerceIn(minSize, videoEnd)
                }

                else -> videoView.width
            }

            val layoutParams = videoView.layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            layoutParams.width = newWidth
            videoView.layoutParams = layoutParams

            // Duration in ms truncated toward zero, used only for the label.
            val updDuration = (newWidth.toDouble() / containerView.scale).toLong()

            // Update label for this video
            findTimeLabel(childView)?.text = containerView.actionCallback?.formatTime(updDuration)

            when (i_2.a(childView)?.ordinal) {
                0 -> {
                    val minis = (videoRange.endMs * containerView.scale).toInt()
                        .takeIf {
                            it >= minSize
                        }
                        ?: minSize

                    val availableShift = minis - minSize
                    val prevOffset = videoView.offset

                    // The offset moves with the handle but stays within 0 to endMs*scale -
                    // minSize. Views shift by the clamped change actually applied, not by the raw
                    // delta.
                    videoView.offset += forwardDeltaPx
                    with(videoView) {
                        offset = offset.coerceIn(0.0, availableShift.toDouble())
                    }
                    val offsetDeltaPx = (videoView.offset - prevOffset).toInt()

                    // move view
                    childView.x += offsetDeltaPx

                    // move previous views
                    containerView.rangeViews
                        .takeWhile { it.first.id != videoRange.id }
                        .forEach { (_, rangeView) ->
                            rangeView.x += offsetDeltaPx
                        }

                    // move only markers after this video
                    val markerIndex = containerView.markerViews.indexOfFirst { it.first.rangeId == videoRange.id }
                    // If no marker belongs to this range, indexOfFirst returns -1 and drop(0)
                    // shifts every marker.
                    containerView.markerViews
                        .drop(markerIndex + 1)
                        .forEach { (_, markerView) ->
                            markerView.x += offsetDeltaPx
                        }
                    return offsetDeltaPx
                }

                1 -> {
                    // Views before the range shift by half the width change and views after it by
                    // one and a half. The container moves by a quarter and the dragged view by a
                    // half.
                    val widthDiff = newWidth - oldWidth
                    // move all views before this one
                    containerView.rangeViews
                        .takeWhile { it.first.id != videoRange.id }
                        .forEach { (_, rangeView) ->
                            rangeView.x += widthDiff / 2f
                        }

                    // takeLastWhile selects the ranges after this one in list order.
                    containerView.rangeViews
                        .takeLastWhile { it.first.id != videoRange.id }
                        .forEach { (_, rangeView) ->
                            rangeView.x += widthDiff * 3f / 2
                        }

                    // move markers after this video
                    val markerIndex = containerView.markerViews.indexOfFirst { it.first.rangeId == videoRange.id }
                    containerView.markerViews
                        .drop(markerIndex + 1)
                        .forEach { (_, markerView) ->
                            markerView.x += widthDiff / 2f
                        }

                    containerView.markerViews
                        .takeLastWhile { it.first.rangeId != videoRange.id }
                        .forEach { (_, markerView) ->
                            markerView.x += widthDiff * 3f / 2
                        }

                    // shift the container and the dragged view
                    containerView.x += widthDiff / 4f
                    childView.x += widthDiff / 2f
                    return widthDiff
                }
                else -> Unit
            }
            return 0
        }

        fun findVideoTimelineView(view: View): o_2 {
            // Unwraps j_2 through its contentView until a thumbnail view is reached. Any other
            // view type throws IllegalArgumentException.
            return when (view) {
                is j_2 -> findVideoTimelineView(view.contentView)
                is o_2 -> view
                is VideoRangeItemView -> view.videoTimelineView
                else -> throw IllegalArgumentException("Not found")
            }
        }

        fun findTimeLabel(view: View): TextView? {
            // Same unwrapping as findVideoTimelineView, but returns null instead of throwing.
            return when (view) {
                is j_2 -> findTimeLabel(view.contentView)
                is TextView -> view
                is VideoRangeItemView -> view.timeLabelText
                else -> null
            }
        }

        fun getVideoRange(view: View): VideoRange? {
            // Returns null when the tag is missing or holds something other than a VideoRange.
            val id = view.getTag(R.id.tag_video_range)
            return id as? VideoRange
        }
    }
}
