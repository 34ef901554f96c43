/*
 * Hosts a horizontal strip of video items and transition icons, sizing and placing them from a
 * pixel-per-millisecond scale applied to each item's play range. setThumbsMeta fixes the base
 * scale from the container width, setScale multiplies it, and refreshItemsLayout re-binds every
 * item and repositions the transitions. setVideoPlaylist reconciles child views with the playlist
 * and reuses existing views by mediaId. The playlist order decides left-to-right placement.
 * Dragging an item's pointer goes through TouchCallback: adjustVideoItemWidth resizes and shifts
 * views live, and on release the view's offset and width are converted back into milliseconds and
 * reported through ActionCallback. dispatchDraw translates the whole container by the host's
 * current position whenever no drag is active.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isGone
import app.editor.callbacks2.TimelineLayoutListener
import app.editor.callbacks2.TimelineLongClickListener
import app.editor.callbacks2.TimelineScrollRunnable
import app.editor.callbacks2.TimelineTouchListener
import clicks.setThrottledClickListener
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.ui.widget.timeline.DragTouchListener
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView.DragMode
import com.fenriro.sdk.veui.ui.widget.timeline.TimelinePointersView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineThumbnailView
import com.fenriro.sdk.veui.ui.widget.timeline.getDragMode
import com.misavia.learning.R
import dimens.getDimensionOrDefault
import app.editor.VideoPlaylist
import app.editor.ViewportSize
import holders.LazyHolder
import app.editor3.TransitionIconView
import app.gesture.TimelineLabelLayout
import logging.LoggerHolder
import app.video.resolution.VideoRecordRange
import animation2.InvalidateRunnable
import styleable.StyleableAttrs
import app.effects.transition.TransitionData
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Timeline video tool that is responsible to manage multi video timeline widget and
 * to operate with all containing videos and the corresponding transitions.
 */
class TimelineVideoContainerV2View(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {

    /**
     * Host-side contract. Positions come from getStartPosition (left padding added to every item x
     * and to the measured width) and getCurrentPosition (the scroll applied in dispatchDraw).
     * getDuration is used as the minimum item length while dragging, and formatTime renders the
     * duration labels.
     */
    interface ActionCallback {
        fun onScaleChanged(scale: Double)
        /**
         * Called when scroll offset was changed
         *
         * @param scrollOffset Offset of the scroll, which is calculated based
         * on video ranges from left to right
         */
        fun onOffsetChanged(scrollOffset: Int)
        /**
         * Called when duration of a specific video timeline item was changed
         *
         * @param item Timeline item
         */
        fun onVideoRangeChanged(item: VideoRecordRange)
        fun onVideoRangeSelected(item: VideoRecordRange)
        fun onVideoRangeTapped(item: VideoRecordRange)
        fun onTransitionChanged(transition: TransitionData)
        fun onDragStarted()
        fun getCurrentPosition(): Int
        fun getStartPosition(): Int
        fun getAspectRatio(): Float
        fun getDuration(): Long
        fun formatTime(timeMs: Long): String
        fun setVideoSize(size: ViewportSize)
    }

    /**
     * Fraction of the container width at each side that starts auto-scroll during a drag. It is
     * clamped to [0, 1].
     */
    private val scrollEdgeFraction: Float
    /**
     * Step, in pixels, added to or subtracted from the scroll target on each auto-scroll tick.
     */
    private val scrollDistance: Int
    /**
     * Fixed pixel height of every video item. It is also the minimum measured height of the
     * container.
     */
    private val videoHeight: Int
    private val cornerRadius: Float
    private
    @DrawableRes
    val leftPointerRes: Int
    private
    @DrawableRes val rightPointerRes: Int
    private
    @DrawableRes val transitionBackgroundRes: Int
    private val transitionIconViewSize: Int
    private val transitionIconImageSize: Int
    private
    @ColorInt val backgroundColor: Int
    /**
     * Fixed at true, so every transition branch below always runs.
     */
    private val transitionsEnabled: Boolean = true

    init {
        // Styled attributes are read by index from the shared timeline attribute set. Each falls
        // back to a resource or literal default, and the array is recycled once all values are
        // copied.
        val ta = context.obtainStyledAttributes(attrs, StyleableAttrs.timelineStyleAttrs)
        // The fraction defaults to 0.1, so with a 1080 px container the scroll zones are the outer
        // 108 px on each side.
        scrollEdgeFraction = ta.getFloat(24, 0.1f).coerceIn(0f, 1f)
        scrollDistance = ta.getDimensionPixelOffset(
            22,
            context.resources.getDimensionPixelSize(R.dimen.timeline_music_scroll_distance)
        )
        videoHeight = context.getDimensionOrDefault(R.dimen.timeline_video_height_v2, ta, 27)
        cornerRadius = ta.getDimension(26, 0f)
        leftPointerRes = ta.getResourceId(17, R.drawable.ic_timeline_left_pointer)
        rightPointerRes =
            ta.getResourceId(18, R.drawable.ic_timeline_right_pointer)
        transitionBackgroundRes =
            ta.getResourceId(13, R.drawable.bg_transition_icon)
        transitionIconViewSize =
            context.getDimensionOrDefault(R.dimen.timeline_transition_icon_view_size, ta, 15)
        transitionIconImageSize =
            context.getDimensionOrDefault(R.dimen.timeline_transition_icon_image_size, ta, 14)
        backgroundColor = ta.getColor(20, Color.WHITE)
        ta.recycle()

        // The container itself gets a touch listener, separate from the per-item drag listener.
        setOnTouchListener(TimelineTouchListener(this))
    }

    /**
     * Each item looks up its bitmaps by its range's mediaId. Items with no entry get an empty
     * list, which clears their previous thumbnails.
     */
    fun setThumbs(data: Map<ParcelUuid, List<Bitmap>>) {
        videoItems.forEach { (range, view) ->
            val thumbs = data[range.mediaId]
            view.findVideoTimelineView().apply {
                setThumbs(thumbs ?: emptyList())
            }
        }
    }

    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        // Base scale means the container width spans the thumbnail meta's screen duration. The
        // current zoom ratio is kept: with a 1080 px width and 10 000 ms, the base becomes 0.108
        // px/ms, and if the old base was 0.054 with scale 0.108 (2x zoom), the new scale is 0.216.
        val task = Runnable {
            val newBaseScale = containerWidth.toDouble() / (meta.durationScreenScaleMicroSec / 1_000L)
            val oldBaseScale = baseScale
            baseScale = newBaseScale
            scale = if (oldBaseScale != 0.0) newBaseScale / oldBaseScale * scale else newBaseScale
            // Image scaling is switched off and its reference scale reset, so bindVideoItem uses
            // factor 1.0 until both change again.
            baseImageScale = scale
            imageScaleEnabled = false
            actionCallback?.onScaleChanged(scale)

            refreshItemsLayout()
        }

        // Scale depends on containerWidth from onMeasure, so the task runs now only when a
        // finished layout exists. Otherwise it waits for the next layout pass.
        if (isLaidOut && !isLayoutRequested) {
            task.run()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself first so the task runs exactly once per call.
                    v.removeOnLayoutChangeListener(this)
                    task.run()
                }
            })
        }
    }

    /**
     * Reconciles children with the playlist. Views whose mediaId left the playlist are removed,
     * surviving ones are reused with the new range, and new ones are built. The resulting list
     * follows playlist order, which bindVideoItem relies on for x positions.
     */
    fun setVideoPlaylist(videoPlaylist: VideoPlaylist) {
        val videos = videoPlaylist.videos

        val currentVideosIds = videos.map { it.mediaId }
        videoItems.filterNot { item -> currentVideosIds.contains(item.first.mediaId) }.forEach { videoItem ->
            removeView(videoItem.second)
        }

        val newVideoItems = videos.map { videoRange ->
            val newVideoItem = videoItems.find { item -> item.first.mediaId == videoRange.mediaId }
            // With duplicate mediaIds, find returns the first match, so both ranges would share
            // one view.
            if (newVideoItem != null) {
                // Existing view is reused with the updated range
                videoRange to newVideoItem.second
            } else {
                // Initial width is the range duration times the current scale. For example, 0.1
                // px/ms and 3000 ms of play give 300 px. It stays 0 until a scale exists.
                val videoThumbView = TimelineThumbnailView(context).apply {
                    id = generateViewId()
                    layoutParams = ViewGroup.LayoutParams(
                        (scale * (videoRange.playToMs - videoRange.playFromMs)).roundToInt(),
                        videoHeight
                    )
                    bgColor = backgroundColor
                    this.cornerRadius = this@TimelineVideoContainerV2View.cornerRadius
                    actionCallback = videoViewCallback
                }
                val labelViewLayout = TimelineLabelLayout(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, videoHeight)
                    addView(videoThumbView)
                    ensureTimeLabel()
                    foreground = ContextCompat.getDrawable(context, R.drawable.bg_selectable_video_timeline)
                }
                // The pointer view wraps the label layout and owns the drag, click and long-click
                // handling for the item.
                val pointerView = TimelinePointersView(
                    leftPointerResId = leftPointerRes,
                    rightPointerResId = rightPointerRes,
                    contentView = labelViewLayout,
                    context = context
                ).apply {
                    id = generateViewId()
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setThrottledClickListener(2, videoDragCallback)
                    setOnTouchListener(dragHelper)
                    setOnLongClickListener(videoLongClickListener)
                    // The item is vertically centred: a 200 px container with 100 px items gives y
                    // = 50. Before the first layout, the centring is left to a layout listener.
                    if (isLaidOut && !isLayoutRequested) {
                        y = (this@TimelineVideoContainerV2View.height.toFloat() - videoHeight) / 2f
                    } else {
                        addOnLayoutChangeListener(TimelineLayoutListener(this, this@TimelineVideoContainerV2View))
                    }
                }

                // The tag and x are set before addView, so x ignores the item's own position in
                // videoItems until the next refresh.
                bindVideoItem(pointerView, videoRange)
                addView(pointerView)

                videoRange to pointerView
            }
        }

        // The list must be replaced before the transitions are built, because positionTransition
        // searches videoItems.
        videoItems = newVideoItems

        if (transitionsEnabled) {
            val newTransitions = videoPlaylist.transitions
            val message = "Add transition views = $newTransitions"
            Log.d(TAG, message)
            LoggerHolder.logger?.log(TAG, message)
            // Transitions are not reused: all old icons are removed and rebuilt from the playlist
            // on every call.
            transitionItems.forEach { pair ->
                removeView(pair.second)
            }
            transitionItems = newTransitions.map { data ->
                val transitionIconView = TransitionIconView(context).apply {
                    id = generateViewId()
                    tag = data
                    layoutParams = FrameLayout.LayoutParams(transitionIconViewSize, transitionIconViewSize)
                    background = ContextCompat.getDrawable(context, transitionBackgroundRes)
                    iconSize = transitionIconImageSize
                    icon = data.effectProvider.getIconRes()
                    setThrottledClickListener(2, transitionDragCallback)
                }

                // New icons start invisible. refreshItemsLayout repositions them and makes them
                // visible once a scale exists.
                positionTransition(transitionIconView, data, visible = false)

                // The icon chosen from the effect provider is replaced here by one of two
                // drawables, depending on whether an effect URI is set.
                transitionIconView.icon = if (data.effectUri != Uri.EMPTY) {
                    R.drawable.ic_transition_on
                } else {
                    R.drawable.ic_transition_empty_active
                }

                addView(transitionIconView)
                data to transitionIconView
            }
        }
        // The refresh is posted rather than run, so it happens after the new children are
        // attached.
        invalidateView()
    }

    var actionCallback: ActionCallback? = null
    private var selectedRange: VideoRecordRange? = null
    /**
     * Pixels per millisecond of play time. Zero means "not ready" and blocks refreshItemsLayout.
     */
    var scale = 0.0
        private set

    /**
     * Scale at zoom 1, set by setThumbsMeta. setScale multiplies against it.
     */
    private var baseScale = 0.0
    private var imageScaleEnabled = false
    private var baseImageScale = 0.0
    /**
     * Computed once in onSizeChanged. A non-zero value makes later size changes return early.
     */
    private var pixelHeight: Int = 0

    /**
     * Controls whether bindVideoItem pushes rotation and start offset to the thumbnail view.
     * Changing it schedules a refresh.
     */
    var shouldSetThumbsParamsDirectly: Boolean = false
        set(value) {
            field = value
            invalidateView()
        }

    private val videoViewCallback = VideoViewCallback(this)

    /**
     * Total content width in pixels, summing each item's scaled duration. The item under the
     * finger uses its live layout width instead, so a drag in progress is reflected before the
     * range is committed.
     */
    val imageAreaRange: Int
        get() {
            return videoItems.map { item ->
                if (dragHelper.touchedView != null && item.second.id == dragHelper.touchedView!!.id) {
                    // The touched item uses its current width
                    item.second.findVideoTimelineView().layoutParams.width
                } else {
                    // Calculate target width for each other view
                    (scale * (item.first.playToMs - item.first.playFromMs)).roundToInt()
                }
            }.sum()
        }

    /**
     * Returns the total duration in milliseconds calculated from all the available items.
     */
    val totalDuration: Long
        get() {
            // Sum of play durations over all items. It is 0 for an empty playlist.
            return videoItems.map { item -> item.first.playToMs - item.first.playFromMs }.sum()
        }

    /**
     * Parallel list of ranges and their views, in playlist order. Positions, transition lookup and
     * drag shifting all depend on this order.
     */
    private var videoItems: List<Pair<VideoRecordRange, TimelinePointersView>> = emptyList()
    /**
     * Pairs each transition's data with its icon. The list is rebuilt wholesale by
     * setVideoPlaylist.
     */
    private var transitionItems: List<Pair<TransitionData, TransitionIconView>> = emptyList()

    fun invalidateView() {
        Log.d(TAG, "invalidateView")
        LoggerHolder.logger?.log(TAG, "invalidateView")

        // Removing before posting coalesces repeated calls into a single pending run.
        removeCallbacks(invalidateRunnable)
        post(invalidateRunnable)
    }

    /**
     * Updates position and size for every timeline item with respect to the current scale.
     */
    fun refreshItemsLayout() {
        // Do nothing if the view is not ready yet
        if (scale == 0.0) return

        // Each item is re-bound from its stored range, so widths and x positions follow the
        // current scale.
        videoItems.forEach { item ->
            val videoRange = item.first
            bindVideoItem(item.second, videoRange)
            // Put pointers on the correct positions
            item.second.updatePointers(videoRange)
        }

        // Updates current visible transitions
        if (transitionsEnabled) {
            // Elevations start at 8. Each icon whose x falls inside the previous icon's span is
            // raised by 4 divided by the icon count. Elevation never drops back: with three icons,
            // the step is about 1.33, an overlapping second icon gets 9.33, and a non-overlapping
            // third also keeps 9.33. With no icons, the step is infinite but unused.
            var prevElevation = 8f // Base elevation
            val elevationStep = 4f / transitionItems.size
            var prevRange = 0f..0f
            transitionItems.forEach { (data, view) ->
                positionTransition(view, data, true)
                // A transition overlapping the previous one is raised above it
                val elevationFor = { overlapsPrevious: Boolean ->
                    if (overlapsPrevious) prevElevation += elevationStep
                    prevElevation
                }
                view.elevation = elevationFor(view.x in prevRange)
                // Uses the width from the last layout. A fresh, unmeasured icon has width 0.
                prevRange = view.x..(view.x + view.width)
            }
        }
    }

    /**
     * Writes the range into the view's tag, then sizes and places the item. Its x is the start
     * position plus the scaled widths of all items before it in videoItems. For example, at 0.1
     * px/ms with a preceding 5000 ms item and start 40, a 3000 ms item gets width 300 and x 540.
     */
    fun bindVideoItem(view: View, item: VideoRecordRange) {
        view.setTag(R.id.tag_video_range, item)
        val scrollLeft = actionCallback?.getStartPosition() ?: 0
        val targetWidth = (scale * (item.playToMs - item.playFromMs)).roundToInt()
        // Items are matched by mediaId. If the item is not in the list, every item counts as
        // preceding it.
        val rangeLeft = videoItems
            .takeWhile { (range, _) -> range.mediaId != item.mediaId }
            .sumOf { (range) -> (scale * (range.playToMs - range.playFromMs)).roundToInt() }

        view.findVideoTimelineView().apply {
            layoutParams = layoutParams.apply { width = targetWidth }
            // The start offset in pixels is playFromMs times the scale. onDragEnd divides it back
            // to milliseconds.
            if (shouldSetThumbsParamsDirectly) {
                thumbsRotation = item.rotation
                offset = scale * item.playFromMs
            }
            // Thumbnails are stretched by the zoom since baseImageScale only while
            // imageScaleEnabled is set. Otherwise they use factor 1.0.
            imageScaleFactor = if (imageScaleEnabled) scale / baseImageScale else 1.0
        }
        view.x = (scrollLeft + rangeLeft).toFloat()

        // Selection is compared by mediaId. The selected item draws at elevation 10 and others at
        // 2, and only the selected item shows its duration label.
        view.isSelected = item.mediaId == selectedRange?.mediaId
        view.findTimeLabel()?.apply {
            text = actionCallback?.formatTime(item.playToMs - item.playFromMs)
            if (transitionsEnabled) isGone = !view.isSelected
        }
        view.elevation = if (view.isSelected) 10f else 2f
    }

    private val lazyHolder = LazyHolder(TimelineVideoEventListener(this))
    private val videoDragCallback = VideoClickListener(this)
    private val videoLongClickListener = TimelineLongClickListener(this)
    private val transitionDragCallback = TransitionClickListener(this)

    /**
     * Compared against the drag scroll target in onDragMove to decide whether a scroll starts.
     */
    var scrollOffset = INITIAL_OFFSET
        private set

    private val scroller = Scroller(context, DecelerateInterpolator())
    /**
     * True while drag moves resize the item directly. It turns false once auto-scroll starts and
     * resets on drag end.
     */
    private var useDirectDrag = true

    private val dragHelper = DragTouchListener(TouchCallback())
    /**
     * The runnable posted by invalidateView.
     */
    private val invalidateRunnable = InvalidateRunnable(1, this)

    /**
     * Main-thread handler used only to queue the auto-scroll runnable during a drag.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val scrollRunnable = TimelineScrollRunnable(this)
    /**
     * Visible width: the measured content width capped at the display width. It drives the base
     * scale and the scroll edge zones.
     */
    private var containerWidth = 0
    /**
     * Last position applied in dispatchDraw. onDragEnd subtracts it when reporting the dragged
     * edge.
     */
    private var scrollPosition = 0

    override fun dispatchDraw(canvas: Canvas) {
        // While no item is being dragged, each draw shifts the container left by the host's
        // current position. During a drag, the position stays frozen so the drag math stays in one
        // frame.
        if (dragHelper.touchedView == null) {
            val targetScrollPosition = actionCallback?.getCurrentPosition() ?: 0
            x = -targetScrollPosition.toFloat()
            scrollPosition = targetScrollPosition
        }

        super.dispatchDraw(canvas)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The event is dispatched to children, and then the container reports it as handled
        // regardless of the result.
        super.dispatchTouchEvent(ev)
        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Never intercepts. The super call only runs during a drag, and its result is not used.
        if (dragHelper.isTouching()) {
            super.onInterceptTouchEvent(event)
        }
        return false
    }

    /**
     * The width covers the furthest child's right edge plus the start position, and is at least
     * the display width. For example, a 1500 px edge, start 200 and a 1080 px display give 1700,
     * while a 600 px edge gives 1080. With no children, the spec width is used instead.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val availableHeight = MeasureSpec.getSize(heightMeasureSpec)
        val height = if (availableHeight < videoHeight) {
            videoHeight
        } else {
            availableHeight
        }

        val displayWidth = context.resources.displayMetrics.widthPixels
        val startPosition = actionCallback?.getStartPosition() ?: 0
        val totalWidth = children.map(RightEdgeMapper).maxOrNull() ?: MeasureSpec.getSize(
            widthMeasureSpec
        )
        val contentWidth = (totalWidth + startPosition).coerceAtLeast(displayWidth)

        setMeasuredDimension(contentWidth, height)
        // Capped at the display: 1700 becomes 1080.
        containerWidth = contentWidth.coerceAtMost(displayWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Viewport size is reported only once, on the first size change where pixelHeight comes
        // out non-zero.
        if (pixelHeight != 0) {
            return
        }

        val aspectRatio = actionCallback?.getAspectRatio() ?: 1.25f
        // Thumbnail width derived from item height and aspect ratio. For example, 100 px at 1.25
        // gives 125 px, so a 1080 px container fits 8.64 thumbnails. This value is passed as
        // pixelWidth, with videoHeight as pixelHeight.
        pixelHeight = (videoHeight * aspectRatio).roundToInt()
        // Current zoom relative to the base scale, or 1.0 before a base exists.
        val aspectFixRatio = if (baseScale != 0.0) scale / baseScale else 1.0
        val width = containerWidth.toDouble() / pixelHeight
        actionCallback?.setVideoSize(
            ViewportSize(
                width = width,
                aspectRatio = aspectFixRatio,
                pixelWidth = pixelHeight,
                pixelHeight = videoHeight,
            )
        )
        // After a resize, items are re-centred vertically using the new height.
        videoItems.forEach { pair ->
            pair.second.y = (height.toFloat() - videoHeight).div(2f)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches on the container are consumed only while a drag is in progress.
        return dragHelper.isTouching()
    }

    /**
     * newScale is a zoom factor over the base: 2.0 with a base of 0.1 px/ms gives 0.2. Before
     * setThumbsMeta, the base is 0, so the scale stays 0 and no layout happens.
     */
    fun setScale(newScale: Float) {
        this.scale = newScale * baseScale
        actionCallback?.onScaleChanged(scale)

        refreshItemsLayout()
    }

    /**
     * The icon is centred horizontally on the left edge of the item it leads into (rightRecordId)
     * and vertically on that item. It is marked activated when the transition is available.
     */
    fun positionTransition(
        view: TransitionIconView,
        data: TransitionData,
        visible: Boolean
    ) {
        val videoItem = videoItems.find { pair ->
            (pair.second.getVideoRange()?.mediaId == data.rightRecordId)
        }?.second
        // If no item matches, the icon keeps its old position, but visibility is still applied.
        if (videoItem != null) {
            view.apply {
                x = videoItem.x - width / 2
                y = videoItem.y + (videoItem.height - height) / 2
                isActivated = data.available
            }
        }
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Receives drag events from the per-item listener. It resizes items directly, or auto-scrolls
     * near the container edges, and commits the new range when the finger lifts.
     */
    private inner class TouchCallback : DragTouchListener.DragCallback {
        /**
         * Accumulated auto-scroll target in pixels. It is reset to 0 whenever the finger leaves
         * both edge zones.
         */
        private var scrollTarget: Int = 0
        /**
         * -1 marks "no drag sample yet". The first move seeds it, so that move's delta is 0.
         */
        private var lastX = -1f
        private var lastScrollTime: Long = -1
        override fun onDragStart(view: View) {
            view.elevation = 10f
            if (view is TimelinePointersView) {
                view.setActivatedForMode(true)
            }
            actionCallback?.onDragStarted()
        }

        override fun onDragMove(view: View, touchX: Float, deltaX: Float) {
            if (lastX == -1f) lastX = touchX
            val currentTime = SystemClock.elapsedRealtime()
            // Auto-scroll is re-evaluated at most once every 30 ms.
            if (currentTime - lastScrollTime >= 30L) {
                // Scroll the timeline if touchX is near the boundaries
                val rightEdge = (1 - scrollEdgeFraction) * containerWidth
                val leftEdge = scrollEdgeFraction * containerWidth
                // Scrolling needs the finger inside an edge zone and not moving back by more than
                // 2 px. For example, with a 1080 px container, x 1000 moving right qualifies,
                // while x 1000 moving left by 5 px does not.
                val goingRight = touchX > rightEdge && touchX - lastX >= -2
                val goingLeft = touchX < leftEdge && touchX - lastX <= 2
                scrollTarget = when {
                    goingRight -> {
                        scrollTarget + scrollDistance
                    }

                    goingLeft -> {
                        scrollTarget - scrollDistance
                    }

                    else -> {
                        0
                    }
                }
                // A scroll starts only when the target differs from scrollOffset. Once it starts,
                // direct resizing stops until onDragEnd.
                val delta: Int = scrollTarget - scrollOffset
                if (delta != 0) {
                    scroller.forceFinished(true)
                    scroller.startScroll(scrollOffset, 0, scrollTarget, 0)
                    useDirectDrag = false
                    lastScrollTime = currentTime
                }
            }

            // Direct mode applies the finger movement since the last sample as a width change,
            // then re-measures so the container width follows.
            if (useDirectDrag) {
                // Resize the item directly while the timeline is not being scrolled
                adjustVideoItemWidth(this@TimelineVideoContainerV2View, view, (touchX - lastX).roundToInt())
                lastX = touchX
                requestLayout()
            } else {
                // Otherwise use scrolling for stretching the item view
                handler.run {
                    // Pending scroll posts are cleared first, so at most one runnable is queued.
                    removeCallbacksAndMessages(null)
                    post(scrollRunnable)
                }
            }
        }

        /**
         * Converts the resized view back into a range. The thumbnail offset divided by scale gives
         * playFromMs, and the width divided by scale gives the duration. For example, at 0.1
         * px/ms, an offset of 50 px and a width of 300 px give 500 to 3500 ms.
         */
        override fun onDragEnd(view: View, totalDeltaX: Float) {
            lastX = -1f
            useDirectDrag = true
            if (view is TimelinePointersView) {
                view.setActivatedForMode(false)
            }

            var deltaX = 0
            // The dragged view must carry a range tag set by bindVideoItem, or this throws.
            val videoRange = view.getVideoRange() ?: throw IllegalStateException("Video range is null!")

            val timelineView = view.findVideoTimelineView()
            val offsetMs = ((timelineView.offset / scale).roundToLong())
            val newRange = videoRange.copy(
                playFromMs = offsetMs,
                playToMs = offsetMs + (timelineView.layoutParams.width / scale).roundToLong(),
                additionalAudioSourceVolume = videoRange.additionalAudioSourceVolume
            )

            if (view is TimelinePointersView) {
                view.updatePointers(newRange)
            }
            actionCallback?.onVideoRangeChanged(newRange)

            // Offset of the dragged edge relative to the first item and the current scroll position
            val contentLeft = videoItems.firstOrNull()?.second?.x ?: 0f
            // The reported offset is the dragged edge relative to the first item and the last
            // drawn position. For example, a right pointer with x 700, width 300, first item at
            // 200 and position 100 reports 700. Other drag modes report 0.
            when (view.getDragMode()) {
                DragMode.RIGHT_POINTER -> {
                    deltaX = (view.x + view.findVideoTimelineView().layoutParams.width - contentLeft - scrollPosition)
                        .roundToInt()
                }

                DragMode.LEFT_POINTER -> {
                    deltaX = ((view.x - contentLeft) - scrollPosition)
                        .roundToInt()
                }

                else -> {}
            }

            actionCallback?.onOffsetChanged(deltaX)
        }
    }

    companion object {
        private const val TAG = "VEV2TimelineVideoContainer"
        private const val INITIAL_OFFSET = 0

        /**
         * Resizes the dragged item by [deltaX] and shifts the surrounding items.
         * Returns the applied shift in pixels.
         */
        private fun adjustVideoItemWidth(
            thisRef: TimelineVideoContainerV2View,
            view: View,
            deltaX: Int,
        ): Int {
            // Shared by drag moves. It clamps the new width between the host duration and the
            // media bounds at the current scale, updates the label, shifts the offset, and moves
            // neighbouring item and transition views. Its return value is the pixel shift applied.
            val videoRange =
                view.getVideoRange() ?: throw IllegalStateException("Video range is null!")

            val pointerView = view.findVideoTimelineView()
            val videoWidth = pointerView.layoutParams.width
            // Lower bound on width: the host's duration times the scale, or 0 if there is no
            // callback.
            val minWidthPx = ((thisRef.actionCallback?.getDuration() ?: 0L) * thisRef.scale).toInt()
            val targetWidth = when (view.getDragMode()) {
                DragMode.LEFT_POINTER -> {
                    // When the left edge moves, the maximum width is the span from media start to
                    // playToMs. For example, at 0.1 px/ms with playToMs 4000, the maximum is 400,
                    // and a 300 px width dragged by -50 becomes 350.
                    val maxWidthPx = (videoRange.playToMs * thisRef.scale).toInt().coerceAtLeast(minWidthPx)
                    (pointerView.layoutParams.width - deltaX).coerceIn(minWidthPx, maxWidthPx)
                }

                DragMode.RIGHT_POINTER -> {
                    // When the right edge moves, the maximum width is the span from playFromMs to
                    // the end of the media.
                    val maxWidthPx = ((videoRange.durationMs - videoRange.playFromMs) * thisRef.scale).toInt()
                        .coerceAtLeast(minWidthPx)
                    (pointerView.layoutParams.width + deltaX).coerceIn(minWidthPx, maxWidthPx)
                }

                else -> {
                    pointerView.width
                }
            }
            pointerView.layoutParams!!.width = targetWidth
            // Reassigning the params object is what requests a new layout for the view.
            pointerView.layoutParams = pointerView.layoutParams

            view.findTimeLabel()?.apply {
                text = thisRef.actionCallback?.formatTime((targetWidth / thisRef.scale).toLong())
            }

            val mediaId = videoRange.mediaId
            return when (view.getDragMode()) {
                DragMode.LEFT_POINTER -> {
                    // The start offset may move within [0, left-edge max minus minimum width]. The
                    // actual clamped change, not deltaX, shifts the dragged view and every item
                    // before it.
                    val maxOffset = (videoRange.playToMs * thisRef.scale).toInt().coerceAtLeast(minWidthPx) - minWidthPx
                    val oldOffset = pointerView.offset
                    pointerView.offset = pointerView.offset + deltaX
                    pointerView.offset = pointerView.offset.coerceIn(0.0, maxOffset.toDouble())
                    val offsetDelta = (pointerView.offset - oldOffset).toInt()
                    view.x += offsetDelta

                    thisRef.videoItems.takeWhile { (range, _) ->
                        range.mediaId != mediaId
                    }.forEach { (_, v) ->
                        v.x += offsetDelta
                    }

                    // If no transition leads into this item, indexOfFirst gives -1 and every
                    // transition is shifted.
                    val transitionIndex = thisRef.transitionItems.indexOfFirst { (data, _) ->
                        data.rightRecordId == mediaId
                    }
                    thisRef.transitionItems.drop(transitionIndex + 1)
                        .forEach { (_, v: View) ->
                            v.x += offsetDelta
                        }
                    offsetDelta
                }

                DragMode.RIGHT_POINTER -> {
                    // A positive delta means the item grew. Items and transitions before it move
                    // by half the delta, those after it by one and a half times, the container by
                    // a quarter and the dragged view by half. For a 20 px growth, these are 10,
                    // 30, 5 and 10 px.
                    val widthDelta = targetWidth - videoWidth

                    thisRef.videoItems.takeWhile { (range, _) ->
                        range.mediaId != mediaId
                    }.forEach { (_, v) ->
                        v.x += widthDelta / 2f
                    }

                    thisRef.videoItems.takeLastWhile { (range, _) ->
                        range.mediaId != mediaId
                    }.forEach { (_, v) ->
                        v.x += widthDelta * 3f / 2
                    }

                    val transitionIndex = thisRef.transitionItems.indexOfFirst { (data, _) ->
                        data.rightRecordId == mediaId
                    }
                    thisRef.transitionItems.drop(transitionIndex + 1)
                        .forEach { (_, v: View) ->
                            v.x += widthDelta / 2f
                        }

                    thisRef.transitionItems.takeLastWhile { (data, _) ->
                        data.rightRecordId != mediaId
                    }.forEach { (_, v: View) ->
                        v.x += widthDelta * 3f / 2
                    }

                    thisRef.x += widthDelta / 4f
                    view.x += widthDelta / 2f
                    widthDelta
                }

                else -> 0
            }
        }

        /**
         * Follows the pointer view into its content until it reaches a TextView or the label
         * layout's label. It returns null for any other view.
         */
        private fun View.findTimeLabel(): TextView? {
            return when (this) {
                is TimelinePointersView -> contentView.findTimeLabel()
                is TextView -> this
                is TimelineLabelLayout -> timeLabelText
                else -> null
            }
        }

        /**
         * Walks the same chain to the thumbnail view and throws IllegalArgumentException for any
         * view outside it.
         */
        private fun View.findVideoTimelineView(): TimelineThumbnailView {
            return when (this) {
                is TimelinePointersView -> contentView.findVideoTimelineView()
                is TimelineThumbnailView -> this
                is TimelineLabelLayout -> videoTimelineView
                else -> throw IllegalArgumentException("Not found")
            }
        }

        /**
         * Returns null when the tag is missing or is not a range.
         */
        private fun View.getVideoRange(): VideoRecordRange? {
            return getTag(R.id.tag_video_range) as? VideoRecordRange
        }
    }
}
