/*
 * Lays out a horizontal strip of video ranges and transition icons, sized by a
 * pixels-per-millisecond scale, and lets the user trim a range by dragging its pointers. Scale
 * comes from setThumbsMeta or setScale, and refreshRanges then places each range view next to the
 * summed widths of the ranges before it and centres transition icons on range boundaries. A drag
 * moves through DragListener: each move calls resizeRangeView, which changes the thumbnail width
 * and offset and shifts neighbouring views, and onDragEnd converts the pixels back into a new
 * VideoRecordRange for actionCallback. While nothing is being dragged, dispatchDraw shifts the
 * whole container so the callback's current position stays under the viewport start.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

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
import androidx.core.view.children
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView.DragPart
import com.misavia.learning.R
import app.editor3.TransitionIconView
import attrs.getDimensionPixelSizeOrDefault
import app.gesture.ClampedStepUpdater
import app.gesture.ScrollRunnable
import app.gesture.TimelineLabelLayout
import app.gesture.VideoLongClickListener
import app.gesture.VideoTouchListener
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import app.video.resolution.VideoRecordRange
import app.music.bridge.TapDetector
import app.effects.transition.TransitionData
import app.editor.ViewportSize

class TimelineVideoContainerView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * Host-side hooks: the container reads positions, duration, aspect ratio and time formatting
     * from here and reports range, offset, scale and scroll changes back.
     */
    interface ActionCallback {
        fun onOffsetChanged(offset: Int)
        fun onRangeClicked(record: VideoRecordRange)
        fun onRangeChanged(range: VideoRecordRange)
        fun onRangeSelected(range: VideoRecordRange?)
        fun onScaleChanged(scale: Double)
        fun getCurrentPosition(): Int
        fun getDuration(): Long
        fun formatTime(timeMillis: Long): String
        fun setThumbsParams(vp: ViewportSize)
        fun getStartPosition(): Int
        fun getAspectRatio(): Float
        fun onScrollStarted()
        fun onTransitionSelected(transition: TransitionData)
    }

    /**
     * Fraction of the viewport width at each side where dragging triggers auto-scroll, clamped to
     * 0..1 in init.
     */
    private val edgeScrollZone: Float
    private val scrollDistance: Int
    val videoHeight: Int
    val thumbCornerRadius: Float
    val leftPointerDrawable: Int
    val rightPointerDrawable: Int
    val transitionIconBackground: Int
    val transitionIconViewSize: Int
    val transitionIconImageSize: Int
    val backgroundColor: Int
    private var viewportWidth: Int = 0
    /**
     * Last playback position read in dispatchDraw; onDragEnd measures pointer offsets relative to
     * it.
     */
    private var currentPosition = 0
    var scrollPosition = 0
    val scroller = Scroller(context, DecelerateInterpolator())
    val dragDetector = DragTouchListener(DragListener())
    val dragHandler = Handler(Looper.getMainLooper())
    private val scrollRunnable = ScrollRunnable(this)
    val layoutRunnable = Runnable { refreshRanges() }
    val scrollHandler = TimelineVideoAspectForwarder(this)
    val resizeHelper = VideoLongClickListener(this)
    val clickHelper = TransitionTagClickHandler(this)
    val thumbsLoader = TapDetector(TimelineVideoEndListener(this))
    internal val measureHelper = VideoContainerClickFunction(this)

    var elevateItems: Boolean = false
    var actionCallback: ActionCallback? = null
    /**
     * Re-layout is posted rather than run inline, and any pending post is removed first, so
     * several changes in one frame trigger refreshRanges only once.
     */
    var selectedRange: VideoRecordRange? = null
        set(value) {
            field = value
            removeCallbacks(layoutRunnable)
            post(layoutRunnable)
        }
    /**
     * Pixels per millisecond of media: bindRangeView multiplies millisecond spans by it to get
     * widths, and resizeRangeView divides widths by it.
     */
    var scale: Double = 0.0

    /**
     * Holds the same unit as scale, but without the user's zoom factor; setScale multiplies it by
     * the zoom and setThumbsMeta replaces it.
     */
    private var pixelsPerSecond: Double = 0.0
    var autoScale: Boolean = false
    var initialScale: Double = 0.0

    var thumbWidth: Int = 0               // controls preview image size
    var shouldSetThumbsParamsDirectly = false
        set(value) {
            field = value
            removeCallbacks(layoutRunnable)
            post(layoutRunnable)
        }

    /**
     * Order matters: a range's x position is the sum of the widths of all entries ahead of it in
     * this list.
     */
    var rangeViews: List<Pair<VideoRecordRange, TimelinePointersView>> = emptyList()
    var transitionViews: List<Pair<TransitionData, TransitionIconView>> = emptyList()
    /**
     * Becomes false once an edge auto-scroll starts; after that, drag moves post scrollRunnable
     * instead of resizing directly.
     */
    var isDirectDrag = true

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.timelineStyleAttrs)

        // Values outside 0..1 would put the left and right scroll zones past each other, so the
        // value is clamped.
        edgeScrollZone =
            ta.getFloat(24, 0.1f).coerceIn(0f, 1f)

        scrollDistance = ta.getDimensionPixelOffset(
            22,
            context.resources.getDimensionPixelSize(R.dimen.timeline_music_scroll_distance)
        )

        videoHeight = getDimensionPixelSizeOrDefault(
            context,
            R.dimen.timeline_video_height,
            ta,
            27
        )

        thumbCornerRadius = ta.getDimension(26, 0f)

        leftPointerDrawable = ta.getResourceId(
            17,
            R.drawable.ic_timeline_left_pointer
        )

        rightPointerDrawable = ta.getResourceId(
            18,
            R.drawable.ic_timeline_right_pointer
        )

        transitionIconBackground = ta.getResourceId(
            13,
            R.drawable.bg_transition_icon
        )

        transitionIconViewSize = getDimensionPixelSizeOrDefault(
            context,
            R.dimen.timeline_transition_icon_view_size,
            ta,
            15
        )

        transitionIconImageSize = getDimensionPixelSizeOrDefault(
            context,
            R.dimen.timeline_transition_icon_image_size,
            ta,
            14
        )

        backgroundColor = ta.getColor(20, Color.WHITE)

        ta.recycle()
        setOnTouchListener(VideoTouchListener(this))
    }

    /**
     * Rebinds every range view from the current scale and then, when items are elevated, rebinds
     * transition icons and stacks their elevations.
     */
    fun refreshRanges() {
        if (scale == 0.0) return // nothing to lay out while scale is undefined

        rangeViews.forEach { (range, view) -> bindRangeView(view, range) }

        if (elevateItems) {
            // determine transition items elevations by their x position on timeline
            var prevBound = 0f..0f
            // The updater starts at 8 and uses a step of 4 divided by the icon count; with no
            // icons the step is infinite but the loop below never runs.
            val elevationUpdater = ClampedStepUpdater(Ref.FloatRef().apply { element = 8f }, 4.0f / transitionViews.size)

            transitionViews.forEach { (tr, view) ->
                bindTransitionView(view, tr, true)

                // The updater receives whether this icon starts inside the span of the previous
                // icon, so overlapping icons can get different elevations.
                view.elevation = elevationUpdater(view.x in prevBound).toFloat()
                prevBound = view.x..(view.x + view.width)
            }
        }
    }

    /**
     * Computes size, position, selection state and label text for one range view; the tag set here
     * is what getVideoRange reads later.
     */
    fun bindRangeView(view: View, range: VideoRecordRange) {
        val mediaId = range.mediaId
        view.setTag(R.id.tag_video_range, range)

        // Every range is shifted right by the host's start position, so the first range starts
        // there instead of at zero.
        val startPos = actionCallback?.getStartPosition() ?: 0

        // scan all previous items and calculate their total width
        val xOffset: Int = range.mediaId.let { rangeId ->
            rangeViews.takeWhile { (item, _) -> item.mediaId != rangeId }
                .fold(0) { xOffset, (item, _) ->
                    xOffset + ((item.playToMs - item.playFromMs) * scale).roundToInt()
                }
        }

        // Throws IllegalArgumentException if the view has no thumbnail view that findTimelineView
        // can reach.
        val timeline = findTimelineView(view)

        // resize
        timeline.layoutParams = timeline.layoutParams.apply {
            // Example: a range playing 1000..4000 ms at scale 0.1 gets a width of 300 px.
            width = ((range.playToMs - range.playFromMs) * scale).roundToInt()
        }

        if (shouldSetThumbsParamsDirectly) {
            timeline.thumbsRotation = range.rotation
            // Offset is in pixels: playFromMs 1500 at scale 0.1 gives 150, which onDragEnd turns
            // back into 1500 ms.
            timeline.offset = range.playFromMs * scale
        }

        // Without auto scale, thumbnails are drawn at their natural size.
        timeline.imageScaleFactor = if (autoScale) scale / initialScale else 1.0

        // reposition item
        view.x = (startPos + xOffset).toFloat()
        view.isSelected = mediaId == selectedRange?.mediaId

        val timeLabel = findTimeLabel(view)
        if (timeLabel != null) {
            timeLabel.text = actionCallback?.formatTime(range.playToMs - range.playFromMs)

            // hide time labels for unselected items while items are elevated
            if (elevateItems) {
                timeLabel.visibility = if (!view.isSelected) View.GONE else View.VISIBLE
            }
        }

        // Selected ranges sit above the others; the drag code also raises a view to 10 when a drag
        // starts.
        view.elevation = if (view.isSelected) 10f else 2f
    }

    /**
     * An icon belongs to the boundary where its right record begins: it is centred horizontally on
     * that range's left edge and vertically on its height. If no range matches, only visibility
     * changes.
     */
    fun bindTransitionView(view: TransitionIconView, transition: TransitionData, visible: Boolean) {
        rangeViews.find { (_, rangeView) -> rangeView.getVideoRange()?.mediaId == transition.rightVideoRecordId }
            ?.let { (_, rangeView) ->
                view.x = rangeView.x - view.width / 2
                view.y = rangeView.y + (rangeView.height - view.height) / 2
                view.isActivated = transition.available
            }

        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Total pixel width of all ranges. The range being dragged uses its live layout width, because
     * during a drag that width can differ from what its stored times give.
     */
    fun getImageAreaRange(): Int {
        return rangeViews.fold(0) { offset, (item, view) ->
            offset + if (dragDetector.touchedView?.id == view.id) {
                findTimelineView(view).layoutParams.width
            } else {
                ((item.playToMs - item.playFromMs) * scale).roundToInt()
            }
        }
    }

    /**
     * Holds the auto-scroll state for one drag; lastDragX equal to -1 means no move has been seen
     * since the last drag end.
     */
    private inner class DragListener : DragTouchListener.DragCallback {
        private var scrollTarget = DEFAULT_SCROLL
        private var lastDragX = -1f
        private var lastScrollTime = -1L

        override fun onDragStart(view: View) {
            view.elevation = 10f
            if (view is TimelinePointersView)
                view.setActivatedForMode(true)
            actionCallback?.onScrollStarted()
        }

        override fun onDragMove(view: View, dx: Float, delta: Float) {
            // The first move sets the reference point, so it produces a zero resize delta.
            if (lastDragX == -1f) lastDragX = dx

            // auto scrolling when approaching view bounds
            val now = SystemClock.elapsedRealtime()
            // Auto-scroll decisions run at most once every 30 ms of elapsed real time.
            if (now - lastScrollTime >= 30) {
                var scroll = scrollTarget
                // Example with a viewport of 1000 and zone 0.1: a finger past x 900 that moved
                // left by no more than 2 px adds scrollDistance; below x 100 with rightward motion
                // of no more than 2 px it subtracts; anywhere else the target resets to 0.
                if ((dx > viewportWidth * (1f - edgeScrollZone)) && ((dx - lastDragX) >= -2f)) {
                    scroll += scrollDistance
                } else if ((dx < viewportWidth * edgeScrollZone) && ((dx - lastDragX) <= 2f)) {
                    scroll -= scrollDistance
                } else {
                    scroll = 0
                }
                scrollTarget = scroll
                if (scrollTarget != scrollPosition) {
                    with(scroller) {
                        forceFinished(true)
                        // Any running fling is stopped first so the new scroll starts from the
                        // current scrollPosition.
                        startScroll(scrollPosition, 0, scrollTarget, 0)
                    }
                    isDirectDrag = false
                    lastScrollTime = now
                }
            }

            if (isDirectDrag) {
                // The delta is taken from the previous move, not the drag start, because
                // resizeRangeView applies it on top of the current width and offset.
                resizeRangeView(this@TimelineVideoContainerView, view, (dx - lastDragX).roundToInt())
                lastDragX = dx
                this@TimelineVideoContainerView.requestLayout()
            } else {
                with(dragHandler) {
                    removeCallbacksAndMessages(null)
                    post(scrollRunnable)
                }
            }
        }

        /**
         * Converts the thumbnail's pixel offset and width back into milliseconds and reports the
         * trimmed range, then reports how far the dragged edge sits from the playback position.
         */
        override fun onDragEnd(view: View, delta: Float) {
            lastDragX = -1f
            if (view is TimelinePointersView)
                view.setActivatedForMode(false)

            // get & report offset between video range start and current seek pos
            val range = view.getVideoRange() ?: error("Video range is null!")
            val timeline = findTimelineView(view)
            // Example at scale 0.1: offset 150 px and width 300 px give playFromMs 1500 and
            // playToMs 4500.
            val playFromMs = (timeline.offset / scale).roundToLong()
            val updatedRange = range.copy(
                playFromMs = playFromMs,
                playToMs = playFromMs + (timeline.layoutParams.width / scale).roundToLong()
            )
            actionCallback?.onRangeChanged(updatedRange)

            // Measured from the first range's x, so the reported offset does not include the start
            // position shift.
            val viewportStartPos = rangeViews.firstOrNull()?.let { (_, view) -> view.x } ?: 0f
            val offset = when (view.getDragMode()) {
                DragPart.LEFT_POINTER -> (view.x - viewportStartPos - currentPosition).roundToInt()
                DragPart.RIGHT_POINTER -> (view.x + timeline.layoutParams.width - viewportStartPos - currentPosition).roundToInt()
                else -> 0
            }
            actionCallback?.onOffsetChanged(offset)
        }
    }

    fun setScale(vpScale: Float) {
        // The zoom multiplies the base pixelsPerSecond, so repeated calls do not compound.
        scale = pixelsPerSecond * vpScale
        actionCallback?.onScaleChanged(scale)
        refreshRanges()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // While a view is touched the container stays where it is, so the drag is not affected by
        // playback position updates.
        if (dragDetector.touchedView == null) {
            currentPosition = actionCallback?.getCurrentPosition() ?: 0
            x = -currentPosition.toFloat()
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Width is the rightmost child edge plus the start position, but never narrower than the
     * screen; height is never below videoHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec).coerceAtLeast(videoHeight)
        val measuredScreenWidth = context.resources.displayMetrics.widthPixels
        val startPos = actionCallback?.getStartPosition() ?: 0

        // RightEdgeFunction gives each child's x plus measured width, rounded up; with no children
        // the width from the spec is used.
        val lastItemPos = children
            .map(RightEdgeFunction)
            .maxOrNull()
            ?: MeasureSpec.getSize(widthMeasureSpec)

        val measuredWidth = (lastItemPos + startPos).let {
            if (it < measuredScreenWidth) measuredScreenWidth else it
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
        // viewportWidth is the visible part of the strip and sets the edge scroll zones and the
        // thumbnail density.
        viewportWidth = min(measuredWidth, measuredScreenWidth)
    }

    /**
     * Touch events are consumed only while the drag detector reports an active touch.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = dragDetector.isTouching

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (dragDetector.isTouching) super.onInterceptTouchEvent(event)
        return false
    }

    /**
     * Returning true on every event keeps the container receiving the rest of each gesture,
     * including moves after the down event.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        super.dispatchTouchEvent(event)
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Runs only once: after thumbWidth is set, later size changes skip this method, including
        // the re-centring below.
        if (thumbWidth != 0) return

        val aspect = actionCallback?.getAspectRatio() ?: 1.25f
        val thumbHeight = videoHeight
        // Example: with no callback the aspect ratio is 1.25, so a video height of 80 px gives
        // thumbnails 100 px wide.
        val width = (aspect * thumbHeight).roundToInt()

        thumbWidth = width
        // Before any scale metadata arrives, pixelsPerSecond is 0 and the zoom is taken as 1.
        val pixelScale = if (pixelsPerSecond == 0.0) 1.0 else scale / pixelsPerSecond
        actionCallback?.setThumbsParams(
            ViewportSize(
                dx = viewportWidth.toDouble() / width,
                dy = pixelScale,
                width = width,
                height = thumbHeight
            )
        )

        rangeViews.forEach { (_, view) ->
            view.y = (height.toFloat() - videoHeight) / 2
        }
    }

    /**
     * Looks up thumbnails by each range's media id; ranges missing from the map get an empty list.
     */
    fun setThumbs(data: Map<ParcelUuid, List<Bitmap>>) {
        rangeViews.forEach { (range, view) ->
            data[range.mediaId].let { thumbs ->
                findTimelineView(view).thumbs = thumbs ?: emptyList()
            }
        }
    }

    /**
     * Sets the base scale so that durationScreenScaleMicroSec of media fills the viewport, keeping
     * any zoom already applied. Before the first full layout, viewportWidth is not measured yet,
     * so the work waits for the next layout.
     */
    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        // postpone action after first full layout pass
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            val thumbsScreenScale =
                viewportWidth.toDouble() / (meta.durationScreenScaleMicroSec / 1000L)
            val prevPixelsPerSecond = pixelsPerSecond
            pixelsPerSecond = thumbsScreenScale
            // Keeps the zoom: if the old base was 0.1 and scale was 0.2 (2x), a new base of 0.15
            // gives scale 0.3.
            scale = if (prevPixelsPerSecond == 0.0) thumbsScreenScale else thumbsScreenScale / prevPixelsPerSecond * scale
            initialScale = scale
            autoScale = false
            actionCallback?.onScaleChanged(scale)
            refreshRanges()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself, so the deferred update runs only once.
                    view.removeOnLayoutChangeListener(this)

                    val thumbsScreenScale =
                        this@TimelineVideoContainerView.viewportWidth.toDouble() / (meta.durationScreenScaleMicroSec / 1000L)
                    val prevPixelsPerSecond = pixelsPerSecond
                    pixelsPerSecond = thumbsScreenScale
                    scale = if (prevPixelsPerSecond == 0.0) thumbsScreenScale else thumbsScreenScale / prevPixelsPerSecond * scale
                    initialScale = scale
                    autoScale = false
                    actionCallback?.onScaleChanged(scale)
                    refreshRanges()
                }
            })
        }
    }

    companion object {
        private const val DEFAULT_SCROLL = 0
        private const val MODE_UNDEFINED = -1
        private const val MODE_START = 1
        private const val MODE_END = 2

        /**
         * Applies a drag delta to one range and returns the pixel shift it produced. A left
         * pointer changes the width and thumbnail offset and moves this and earlier views; a right
         * pointer changes only the width.
         */
        fun resizeRangeView(
            container: TimelineVideoContainerView,
            view: View,
            dx: Int
        ): Int {
            val record = view.getVideoRange() ?: error("Video range is null!")
            val timeline = findTimelineView(view)

            // determine size limits
            val initialWidth = timeline.layoutParams.width
            // The lower clamp bound is the callback's duration converted to pixels; it is 0 when
            // no callback is set.
            val minWidth = ((container.actionCallback?.getDuration() ?: 0L) * container.scale).toInt()
            val rangeId = record.mediaId
            view.getDragMode().let { mode ->
                // calculate drag direction from the drag mode of the touched view
                val direction = when (mode) {
                    DragPart.LEFT_POINTER -> MODE_START
                    DragPart.RIGHT_POINTER -> MODE_END
                    else -> MODE_UNDEFINED
                }

                // calculate new widget width for both changeable edges
                val resultWidth = when (direction) {
                    MODE_START -> {
                        // determine possible start ranges (min/max width based on media range)
                        val maxStartInSec = record.playToMs
                        val maxStartInPx = (maxStartInSec * container.scale).toInt()
                        (initialWidth + dx * -1).coerceIn(
                            minWidth,
                            if (maxStartInPx < minWidth) minWidth else maxStartInPx
                        )
                    }
                    MODE_END -> {
                        val maxEndInPx =
                            ((record.durationMs - record.playFromMs) * container.scale).toInt()
                        (initialWidth + dx).coerceIn(
                            minWidth,
                            if (maxEndInPx < minWidth) minWidth else maxEndInPx
                        )
                    }
                    else -> {
                        // do nothing with unknown view
                        timeline.width
                    }
                }

                // apply new item width
                timeline.layoutParams = timeline.layoutParams.apply {
                    width = resultWidth
                }

                // set current media duration label
                val timeStampMs = (resultWidth / container.scale).toLong()
                findTimeLabel(view)?.text = container.actionCallback?.formatTime(timeStampMs)
                return when (direction) {
                    MODE_START -> {
                        val maxStartInSec = record.playToMs
                        val maxStartInPx = (maxStartInSec * container.scale).toInt()
                        val clampedMaxStartPx = if (maxStartInPx < minWidth) minWidth else maxStartInPx
                        // The offset may vary only over the slack between the largest allowed
                        // width and the smallest allowed width.
                        val range = clampedMaxStartPx - minWidth
                        // reposition
                        val oldOffset = timeline.offset
                        timeline.offset += dx.toDouble()
                        timeline.offset = timeline.offset.coerceIn(0.0, range.toDouble())

                        // Uses the offset change actually applied after clamping, not the raw dx,
                        // so views move only as far as the offset moved.
                        val diff = (timeline.offset - oldOffset).toInt()

                        view.x += diff

                        // Earlier ranges move with the dragged one.
                        container.rangeViews.takeWhile { (range, _) -> range.mediaId != rangeId }
                            .forEach { (_, before) -> before.x += diff }

                        // When no transition has this record on its right, the index is -1, so
                        // take(0) shifts no transition.
                        var transitionIndex = container.transitionViews.indexOfFirst { (range, _) ->
                            range.rightVideoRecordId == rangeId
                        }

                        // Shifts every transition up to and including the one that begins at this
                        // record.
                        container.transitionViews.take(transitionIndex + 1).forEach { (_, onTheLeft) ->
                            onTheLeft.x += diff
                        }

                        diff
                    }
                    MODE_END -> {
                        // The width change after clamping; this is the value returned for a right
                        // pointer drag.
                        val offset = resultWidth - initialWidth

                        container.rangeViews.takeWhile { (range, _) -> range.mediaId != rangeId }
                            .forEach { (_, before) -> before.x += offset / 2f }


                        val lastElementIndex = container.rangeViews.indexOfLast { (range, _) ->
                            range.mediaId == rangeId
                        }

                        // If the record is not in the list, every range view counts as trailing.
                        val tail = if (lastElementIndex == -1)
                            container.rangeViews
                        else
                            container.rangeViews.drop(lastElementIndex + 1)

                        tail.forEach { (_, after) ->
                            after.x += offset * 3f / 2
                        }

                        var transitionIndex = container.transitionViews.indexOfFirst { (range, _) ->
                            range.rightVideoRecordId == rangeId
                        }
                        container.transitionViews.take(transitionIndex + 1).forEach { (_, onTheLeft) ->
                            onTheLeft.x += offset / 2f
                        }

                        var transitionRightIndex = container.transitionViews.indexOfLast { (range, _) ->
                            range.rightVideoRecordId == rangeId
                        }
                        val toMove = if (transitionRightIndex == -1)
                            container.transitionViews
                        else
                            container.transitionViews.drop(transitionRightIndex + 1)

                        toMove.forEach { (_, onTheRight) ->
                            onTheRight.x += offset * 3f / 2
                        }


                        container.x += offset / 4f
                        view.x += offset / 2f

                        offset
                    }
                    else -> 0
                }
            }
        }

        /**
         * Walks from a pointer view or label layout down to the thumbnail view; any other view
         * type throws IllegalArgumentException.
         */
        private fun findTimelineView(view: View): TimelineThumbnailView =
            when (view) {
                is TimelinePointersView -> findTimelineView(view.contentView)
                is TimelineThumbnailView -> view
                is TimelineLabelLayout -> view.getVideoTimelineView()
                else -> throw IllegalArgumentException("Not found")
            }

        /**
         * Same walk as findTimelineView but for the duration label; returns null instead of
         * throwing when there is none.
         */
        private fun findTimeLabel(view: View): TextView? =
            when (view) {
                is TimelinePointersView -> findTimeLabel(view.contentView)
                is TextView -> view
                is TimelineLabelLayout -> view.getTimeLabelText()
                else -> null
            }

        /**
         * Reads the range stored by bindRangeView; views that were never bound return null.
         */
        fun View.getVideoRange(): VideoRecordRange? =
            getTag(R.id.tag_video_range) as? VideoRecordRange
    }


}
