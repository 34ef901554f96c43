/*
 * Lays out one child view per timeline item in stacked horizontal rows, placing each child from
 * its item's start time and duration through timeMsPerPixel, and lets the user scroll the rows
 * vertically, drag items between rows and resize them by their pointers. Assigning effects and
 * then triggering a refresh makes updateTimelineViews reconcile the children by uuid and ask
 * timelineViewProvider to create or transform their views. Touches on a child go to dragHelper,
 * which calls the inner DragCallback; it moves or resizes the child, converts the new geometry
 * back into an item and reports it through ActionCallback. dispatchDraw follows the host's
 * horizontal scroll position and drives the vertical Scroller, and lastScrollPosition,
 * timelineYPositions and visibleRect are shared by these paths. timelineViewProvider must be
 * assigned before a refresh meets any item.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller

import androidx.annotation.ColorInt
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R

import app.editor2.OverlayRenderer
import app.editor3.AddAudioButtonView
import app.effects.model.TimelineItem
import app.effects.model.VisualTimedEffect
import app.video.util.SegmentIndex
import app.view.setThrottledClickListener
import bounds.screenBounds
import effect.AddAudioButtonEffect
import app.gesture.EffectsFlingListener
import app.gesture.EffectsLongClickListener
import logging.LoggerHolder

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The container's own x is set to minus the host's current position each frame, while child x
 * values stay in content pixels that already include the host's startPosition offset.
 */
class TimelineEffectsContainerView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    /**
     * Host that supplies positions and durations and receives selection, drag and scroll events;
     * while it is null, every position and duration read here falls back to 0.
     */
    var actionCallback: ActionCallback? = null
    /**
     * When true, onDragEnd reports the dragged item as selected if its view was not already
     * selected.
     */
    var selectAfterDrag = false
    /**
     * Chooses which width-limit rules computeAllowedDelta applies, and is passed on to
     * resolveColor.
     */
    var editorV2 = false
    /**
     * When true, onMeasure adds 80% of one row height so part of the next row shows.
     */
    var showPartiallyNextTimeline = false

    /**
     * Creates, re-transforms and colours the child views; accessing it before assignment throws,
     * so set it before the first refresh that meets an item.
     */
    lateinit var timelineViewProvider: OverlayRenderer

    /**
     * Both handlers are attached to every newly created child in updateTimelineViews.
     */
    private val touchHandler = EffectsClickFunction(this)
    private val longClickHandler = EffectsLongClickListener(this)
    /**
     * Filled in onMeasure with this view's global visible rectangle and then compared against drag
     * coordinates to detect the top, bottom and side edges.
     */
    private val visibleRect = Rect()
    /**
     * Set as the touch listener on each child; its touchedView is the child that dispatchDraw
     * keeps moving while the host scrolls.
     */
    val dragHelper = DragTouchListener(DragCallback())
    /**
     * Posted, not run, from the selectedEffect setter so several changes in one frame cause a
     * single rebuild.
     */
    val refreshRunnable = Runnable { updateTimelineViews() }

    /**
     * Animates vertical snapping by whole rows; its offset is read and applied in dispatchDraw.
     */
    val scroller = Scroller(context, DecelerateInterpolator())
    /**
     * These dimensions, colours and ratios are read once in init and never change afterwards.
     */
    private val timelineHeight: Int
    private val timelineMargin: Int
    private val defaultColor: Int
    private val unselectedAlpha: Int
    private val selectedAlpha: Int
    private val contentPadding: Int
    private val edgeScrollRatio: Float
    private val scrollDistance: Int
    private val leftPointerRes: Int
    private val rightPointerRes: Int

    private lateinit var detector: GestureDetector
    /**
     * Cleared when onDragMove starts a row scroll and set back in dispatchDraw once the scroller
     * reports it has finished.
     */
    var scrollerIdle = true
    /**
     * True once a gesture has moved more than 10 px vertically, which turns it into a row scroll.
     */
    private var dragging = false
    /**
     * Raw y at ACTION_DOWN, the reference for the 10 px threshold.
     */
    private var touchDownRawY = 0f
    private var lastTouchRawY = 0f
    /**
     * Host position seen in the previous dispatchDraw, used to get the per-frame scroll delta and
     * the pointer offsets in onDragEnd.
     */
    private var lastScrollPosition = 0

    /**
     * Returns 0 for no rows; otherwise the rows, the gaps between them, this view's own layout
     * margins and its vertical padding, e.g. height 40, margin 8, 3 rows and no margins or padding
     * gives 120 + 16 = 136.
     */
    private fun computeTimelinesHeight(timelineCount: Int): Int {
        return if (timelineCount == 0) {
            0
        } else {
            val heightTimesTrCount = timelineHeight * timelineCount
            val heightOfMargins = (timelineCount - 1) * timelineMargin
            val layoutParams = layoutParams as? MarginLayoutParams
            val selfTop = layoutParams?.topMargin ?: 0
            val selfBot = layoutParams?.bottomMargin ?: 0

            // Including own margins and padding means the scroll range counts them too.
            heightTimesTrCount + heightOfMargins + selfTop + selfBot +
                    paddingBottom + paddingTop
        }
    }

    /**
     * Multiplied by milliseconds to get pixels and divided into pixels to get milliseconds; every
     * assignment rebuilds the children at once, not on a later frame.
     */
    var timeMsPerPixel = 0.0
        set(value) {
            field = value
            refreshRunnable.run()
        }

    /**
     * An AddAudioButtonEffect is ignored and leaves the previous selection in place; removing
     * pending callbacks before posting keeps at most one queued refresh.
     */
    var selectedEffect: TimelineItem? = null
        set(value) {
            if (value !is AddAudioButtonEffect) {
                field = value
                removeCallbacks(refreshRunnable)
                post(refreshRunnable)
            }
        }

    /**
     * The row positions are rebuilt and layout requested only when the count really changes;
     * existing children keep their y until they are bound again.
     */
    var timelineCount = 1
        set(value) {
            val old = field
            field = value
            if (old != value) {
                timelineYPositions = buildTimelineYPositions(value)
                requestLayout()
            }
        }

    /**
     * Caps the measured height at this many rows; more rows are reached by scrolling.
     */
    var maxVisibleTimelineCount = 5
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Passed to clampViewX for whole-item moves and changes the fallback right limit in the
     * non-editorV2 branch of computeAllowedDelta.
     */
    var moveEffectsOverLimitsIsAvailable = true

    /**
     * Used only for VisualTimedEffect, to turn timeline times into located start and end times.
     */
    var effectMarkers = SegmentIndex()

    /**
     * Maps a row index to the top y of that row, offset by paddingTop as read when the map is
     * built; the initial count of 1 gives the single entry 0 at paddingTop.
     */
    private var timelineYPositions = buildTimelineYPositions(timelineCount)

    /**
     * Assigning this does not refresh by itself; children change on the next updateTimelineViews,
     * run through timeMsPerPixel, selectedEffect or refreshRunnable.
     */
    var effects: List<TimelineItem> = emptyList()

    /**
     * Reads two styled attribute sets, falling back to dimension resources and fixed defaults, and
     * recycles each typed array as soon as it has been read.
     */
    init {
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.timelineEffectAttrs
        )
        timelineHeight = attributes.getDimensionPixelSize(
            4,
            context.resources.getDimensionPixelSize(R.dimen.timeline_music_height)
        )
        timelineMargin = attributes.getDimensionPixelSize(
            6,
            context.resources.getDimensionPixelSize(R.dimen.timeline_music_margin)
        )
        defaultColor = attributes.getColor(3, Color.GRAY)
        // Alphas are clamped to 0..255 because they are later passed to
        // ColorUtils.setAlphaComponent, which accepts only that range.
        selectedAlpha = attributes.getInteger(2, 100).coerceIn(0..255)
        unselectedAlpha = attributes.getInteger(1, 200).coerceIn(0..255)
        contentPadding = attributes.getDimensionPixelSize(
            5,
            context.resources.getDimensionPixelSize(R.dimen.timeline_music_selection_rect_width)
        )
        attributes.recycle()

        val containerAttributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.timelineStyleAttrs
        )
        // The edge band ratio is clamped to 0..1 so the left and right bands in onDragMove stay
        // within the visible width.
        edgeScrollRatio = containerAttributes.getFloat(24, 0.1f).coerceIn(0f, 1f)
        scrollDistance = containerAttributes.getDimensionPixelOffset(
            22,
            context.resources.getDimensionPixelSize(R.dimen.timeline_music_scroll_distance)
        )
        leftPointerRes = containerAttributes.getResourceId(4, R.drawable.ic_timeline_left_pointer)
        rightPointerRes = containerAttributes.getResourceId(5, R.drawable.ic_timeline_right_pointer)
        containerAttributes.recycle()

        // Created last so the fling listener receives a fully initialised container.
        detector = GestureDetector(context, EffectsFlingListener(this))
    }

    /**
     * Row i starts at i * (height + margin) + paddingTop, e.g. height 40, margin 8, padding 4 and
     * 3 rows give {0: 4, 1: 52, 2: 100}.
     */
    private fun buildTimelineYPositions(timelineCount: Int): Map<Int, Float> {
        return (0 until timelineCount).map { index ->
            index to index * (timelineHeight.toFloat() + timelineMargin) + paddingTop
        }.toMap()
    }

    /**
     * Runs each frame: it first carries a dragged child along with the host's horizontal scroll,
     * then shifts the container and applies any running vertical snap before drawing the children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val currentPosition = actionCallback?.currentPosition ?: 0

        val selectedView = dragHelper.touchedView

        if (null != selectedView) {
            // If the host moved from 100 to 130 since the last frame, a dragged item shifts right
            // by 30 so it stays under the finger, and a dragged pointer resizes by 30.
            val delta = currentPosition - lastScrollPosition
            when (selectedView.getDragMode()) {
                DragPart.EFFECT -> {
                    val newX = selectedView.x + currentPosition - lastScrollPosition
                    selectedView.x = clampViewX(selectedView, newX, moveEffectsOverLimitsIsAvailable)
                }

                DragPart.RIGHT_POINTER -> resizeRightPointer(delta, selectedView)
                DragPart.LEFT_POINTER -> resizeLeftPointer(delta, selectedView)
                else -> {
                    val message = "Unhandled state - ${selectedView.getDragMode()}"
                    Log.w("TimelineEffectContainer", message, null)
                    LoggerHolder.logger?.log("TimelineEffectContainer", message)
                }
            }
        }

        // Moving the whole container by minus the position scrolls all rows together; the stored
        // value is the base for the next frame's delta.
        x = -currentPosition.toFloat()
        lastScrollPosition = currentPosition

        // computeScrollOffset returns true while a snap animation is still running.
        if (scroller.computeScrollOffset()) {
            // max() keeps the upper bound non-negative, so coerceIn does not throw when the rows
            // are shorter than the view.
            scrollY = scroller.currY.coerceIn(
                0,
                max(0, computeVerticalScrollRange() - height)
            )
        } else if (!scrollerIdle) {
            // Marks the snap as finished so other code can see the scroller is free.
            scrollerIdle = true
        }

        super.dispatchDraw(canvas)
    }

    /**
     * Takes the gesture away from the children once the finger has moved more than 10 px
     * vertically, so a vertical swipe that starts on an item scrolls the rows; during an item drag
     * it never intercepts.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (dragHelper.isTouching) {
            // A drag has been started
            super.onInterceptTouchEvent(event)
            return false
        }
        return when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Returning true here makes the framework send ACTION_CANCEL to the touched child
                // and route the rest of the gesture to onTouchEvent.
                if (abs(event.rawY - touchDownRawY) > 10f) {
                    dragging = true
                    true
                } else {
                    false
                }
            }
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any snap or fling so the rows stay where the finger lands.
                scroller.forceFinished(true)
                dragging = false
                touchDownRawY = event.rawY
                false
            }
            MotionEvent.ACTION_UP -> {
                // Intercepting the lift after a vertical scroll keeps the child from treating it
                // as a click.
                if (dragging) {
                    dragging = false
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    /**
     * Always claims the event; on a lift whose raw position lies outside the screen bounds of
     * every child it also calls onDragEnded.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_UP -> {
                val touchX = ev.rawX.toInt()
                val touchY = ev.rawY.toInt()
                var hit = false
                for (child in children) {
                    if (child.screenBounds.contains(touchX, touchY)) {
                        hit = true
                        break
                    }
                }
                if (!hit) {
                    actionCallback?.onDragEnded() ?: return true
                }
            }
        }
        return true
    }

    /**
     * While an item is being dragged it consumes events without scrolling; otherwise flings go to
     * the detector and vertical moves scroll the rows.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (dragHelper.isTouching) {
            return true
        }
        detector.onTouchEvent(event)

        if (event.actionMasked == MotionEvent.ACTION_MOVE && dragging) {
            // Moving the finger down 20 px from scrollY 50 gives 30, so content follows the
            // finger.
            val newScrollY = scrollY - (event.rawY - lastTouchRawY).roundToInt()
            var clampedScrollY = 0
            // coerceIn throws IllegalArgumentException when the rows are shorter than the view, so
            // on that path scrollY is set to 0.
            try {
                clampedScrollY = newScrollY.coerceIn(0, computeVerticalScrollRange() - height)
            } catch (e: IllegalArgumentException) {
                // The content is shorter than the view, so there is nothing to scroll
            }
            scrollY = clampedScrollY
        }
        // Updated on every event, including ACTION_DOWN, so the first move's delta is measured
        // from the touch-down point.
        lastTouchRawY = event.rawY
        return dragging
    }

    /**
     * The height of all rows, used with the extent and the default scroll offset by
     * canScrollVertically; public so code outside the view can call it.
     */
    public override fun computeVerticalScrollRange(): Int {
        return computeTimelinesHeight(timelineCount)
    }

    /**
     * The visible extent is the view's own height, so scrolling is possible only while the rows
     * are taller than that.
     */
    override fun computeVerticalScrollExtent(): Int {
        return height
    }

    /**
     * True only when the rows are already scrolled to the top and y lies above the visible
     * rectangle; isBelowBottom is the matching test for the bottom.
     */
    private fun isAboveTop(y: Float): Boolean {
        return !canScrollVertically(-1) && y < visibleRect.top
    }

    private fun isBelowBottom(y: Float): Boolean {
        return !canScrollVertically(1) && y > visibleRect.bottom
    }

    internal companion object {

        /**
         * Returns the content inside a pointers wrapper so widths and tints apply to the item
         * itself, not to the wrapper.
         */
        fun View.unwrapContentView(): View = when (this) {
            is TimelinePointersView -> contentView
            else -> this
        }

        /**
         * A drop is allowed when edge auto-scroll is on and y is past a scrolled-to edge, or when
         * no other child on exactly the same y overlaps horizontally.
         */
        fun isDropAllowed(parent: TimelineEffectsContainerView, caught: View, y: Float): Boolean {
            val pastScrolledEdge = parent.actionCallback?.isEdgeAutoScrollEnabled == true
                    && (parent.isAboveTop(y) || parent.isBelowBottom(y))
            // Touching edges do not count as overlap, e.g. an item at 100..150 and a sibling at
            // 150..180 pass because 150 <= 150.
            val overlapsNoSibling = parent.children
                .filter { it != caught }
                .filter { it.y == caught.y }
                .all { child ->
                    val childRight = child.x + child.unwrapContentView().width
                    childRight <= caught.x || caught.x + caught.unwrapContentView().width <= child.x
                }

            return pastScrolledEdge || overlapsNoSibling
        }

        /**
         * Reads the item that updateTimelineViews or onDragMove stored on the view; anything else
         * in the tag gives null.
         */
        fun View.getEffectFromView(): TimelineItem? =
            getTag(R.id.tag_timed_effect) as? TimelineItem

        /**
         * Picks the row whose top is closest to y, e.g. tops {0: 4, 1: 52} and y 30 give distances
         * 26 and 22, so row 1; ties keep the lower index because the map keeps insertion order,
         * and an empty map gives 0.
         */
        fun findNearestTimelineIndex(view: TimelineEffectsContainerView, y: Float): Int {
            val index = view.timelineYPositions.entries.minByOrNull { (_, yPos) ->
                abs(y - yPos)
            }?.key ?: 0
            return index
        }

        /**
         * DST_OVER paints the colour behind the background's own pixels, and each call replaces
         * the previous filter.
         */
        fun applyBackgroundTint(@ColorInt color: Int, view: View) {
            view.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                color,
                BlendModeCompat.DST_OVER
            )
        }
    }

    /**
     * Receives drag callbacks from dragHelper; the start anchors are reset at the end of each
     * drag, while the throttle times and autoScrollOffset carry over to the next one.
     */
    private inner class DragCallback : DragTouchListener.DragCallback {

        /**
         * -1 means the anchor has not yet been set for the current drag.
         */
        private var dragStartX = -1f
        private var dragStartY = -1f
        private var lastMoveTimeMs = -1L
        /**
         * Separate timestamps throttle the vertical row snap (400 ms) and the horizontal
         * auto-scroll (30 ms) on their own.
         */
        private var lastScrollTimeMs = -1L
        /**
         * Grows by scrollDistance each tick while the finger stays in a side band and drops to 0
         * as soon as it leaves.
         */
        private var autoScrollOffset = 0

        /**
         * Turns a view's geometry back into an item: start = (x - startPosition) / timeMsPerPixel
         * and duration = content width / timeMsPerPixel, e.g. x 250, startPosition 50 and 0.1 give
         * 2000 ms, and width 300 gives 3000 ms; it returns null when the view carries no item.
         */
        private fun buildEffectWithNewBounds(view: View, newY: Float): TimelineItem? {
            val currentEffect = view.getEffectFromView() ?: run {
                Log.w("TimelineEffectContainer", "Cannot update timed effect with new width: Unknown!", null)
                LoggerHolder.logger?.log(
                    "TimelineEffectContainer",
                    "Cannot update timed effect with new width: Unknown!"
                )
                return null
            }
            val selectedView = view
            val startPosition = actionCallback?.startPosition ?: 0
            // Rounded to whole milliseconds after dividing, so sub-millisecond offsets are lost.
            val startOnTimeMs = ((selectedView.x - startPosition) / timeMsPerPixel).roundToLong()
            val yPosition = selectedView.y
            val dragMode = selectedView.getDragMode() ?: DragPart.EFFECT
            // Only a whole-item drag with edge auto-scroll on can ask the host to scroll: above
            // the top it targets row 0, below the bottom it targets timelineCount, one past the
            // highest existing index.
            val timeline = if (dragMode == DragPart.EFFECT) {
                when {
                    actionCallback?.isEdgeAutoScrollEnabled == true -> {
                        when {
                            isAboveTop(newY) -> {
                                actionCallback?.requestScroll(true)
                                0
                            }

                            isBelowBottom(newY) -> {
                                actionCallback?.requestScroll(false)
                                timelineCount
                            }
                            else -> findNearestTimelineIndex(this@TimelineEffectsContainerView, yPosition)
                        }
                    }

                    else -> findNearestTimelineIndex(this@TimelineEffectsContainerView, yPosition)
                }
            } else {
                findNearestTimelineIndex(this@TimelineEffectsContainerView, yPosition)
            }

            // Measured on the content view, so a pointers wrapper does not add to the duration.
            val durationMs = (selectedView.unwrapContentView().width / timeMsPerPixel).roundToLong()

            val newEffect: TimelineItem = when (currentEffect) {
                is VisualTimedEffect -> {
                    // Visual effects use Int times and marker lookups and take no row index,
                    // unlike the other item types.
                    val startOnTimeline = startOnTimeMs.toInt()
                    val endOnTimeline = startOnTimeline + durationMs.toInt()
                    currentEffect.withTimes(
                        startTotal = startOnTimeline,
                        startTime = effectMarkers.locate(startOnTimeline),
                        endTotal = endOnTimeline,
                        endTime = effectMarkers.locate(endOnTimeline)
                    )
                }

                is EditorMusicEffect -> {
                    // Each data type carries its own field names, so each branch copies start,
                    // duration and row into the matching fields; unknown types throw
                    // IllegalStateException from error.
                    currentEffect.copy(
                        effectDurationMs = durationMs,
                        startOnTimelineMs = startOnTimeMs,
                        timelineIndex = timeline
                    )
                }

                is ObjectEffect.TextEffect -> {
                    currentEffect.copy(
                        startOnTimelineMs2 = startOnTimeMs, effectDurationMs2 = durationMs,
                        timelineIndex2 = timeline
                    )
                }

                is ObjectEffect.StickerEffect -> {
                    currentEffect.copy(
                        startOnTimelineMs3 = startOnTimeMs, effectDurationMs3 = durationMs,
                        timelineIndex3 = timeline
                    )
                }

                is ObjectEffect.BlurEffect -> {
                    currentEffect.copy(
                        startOnTimelineMs2 = startOnTimeMs, effectDurationMs2 = durationMs,
                        timelineIndex2 = timeline
                    )
                }

                is AddAudioButtonEffect -> {
                    // do nothing
                    currentEffect
                }

                else -> error("Not supported effect type")
            }
            return newEffect
        }

        /**
         * Raises the view above its siblings; a whole-item drag tints it with the selected alpha
         * and clears the host's selection, a pointers view is activated, and the host is told
         * which part is dragged.
         */
        override fun onDragStart(view: View) {
            view.bringToFront()
            if (view.getDragMode() == DragPart.EFFECT) {
                view.unwrapContentView().run {
                    applyBackgroundTint(
                        ColorUtils.setAlphaComponent(
                            getTag(R.id.tag_color_filter_color) as? Int ?: 0,
                            selectedAlpha
                        ),
                        this
                    )
                }
                actionCallback?.onEffectSelected(null)
            }
            if (view is TimelinePointersView) {
                view.setActivatedForMode(true)
            }
            actionCallback?.onDragPartSelected(view.getDragMode())
        }

        /**
         * Moves or resizes the dragged view for one move event, snaps rows and auto-scrolls near
         * edges, then rebuilds the item and lets the host accept or replace it.
         */
        override fun onDragMove(view: View, x: Float, y: Float) {
            if (dragStartX == -1f) {
                dragStartX = x
            }
            // Stores the finger's offset inside the view, adjusted by scrollY, so the view does
            // not jump to put its top under the finger.
            if (dragStartY == -1f) {
                dragStartY = y - view.y + scrollY
            }
            val dragMode = view.getDragMode()
            when (dragMode) {
                DragPart.EFFECT -> {
                    // dragStartX is reset to x at the end of each call, so this is the move since
                    // the previous event, not since the drag began.
                    val newX = view.x + x - dragStartX
                    view.x = clampViewX(view, newX, moveEffectsOverLimitsIsAvailable)
                    val calculatedY = y - dragStartY + scrollY
                    // Snaps y to the nearest row top lying inside the visible window [scrollY,
                    // scrollY + height], or 0 if no row top lies there.
                    view.y = timelineYPositions
                        .filter { it.value >= scrollY && it.value <= scrollY + height }
                        .minByOrNull { abs(calculatedY - it.value) }?.value ?: 0f
                    view.unwrapContentView().run {
                        val color = getTag(R.id.tag_color_filter_color) as? Int ?: 0
                        // The item's own colour means the drop would be accepted and defaultColor
                        // means it would be rejected, both with the selected alpha.
                        if (isDropAllowed(
                                this@TimelineEffectsContainerView,
                                view,
                                y
                            )) {
                                applyBackgroundTint(
                                    ColorUtils.setAlphaComponent(color, selectedAlpha),
                                    this
                                )
                            } else {
                                applyBackgroundTint(
                                    ColorUtils.setAlphaComponent(defaultColor, selectedAlpha),
                                    this
                                )
                            }
                    }
                    // At most every 400 ms it scrolls one row, height + margin (40 + 8 = 48 px),
                    // up when the finger is within half a row of the visible top and down near the
                    // bottom; a zero offset still restarts the throttle.
                    val time = SystemClock.elapsedRealtime()
                    if (time - lastMoveTimeMs >= 400) {
                        val middleBarrier = timelineHeight / 2
                        val offset = when {
                            y < (visibleRect.top + middleBarrier) -> {
                                -(timelineHeight + timelineMargin)
                            }
                            y > (visibleRect.bottom - middleBarrier) -> {
                                timelineMargin + timelineHeight
                            }
                            else -> 0
                        }
                        scroller.startScroll(
                            0,
                            scrollY,
                            0,
                            offset
                        )
                        scrollerIdle = false
                        lastMoveTimeMs = time
                    }
                    if (actionCallback?.isEdgeAutoScrollEnabled == true) {
                        actionCallback?.onEdgeHover(isAboveTop(y), isBelowBottom(y))
                    }
                }
                DragPart.LEFT_POINTER -> {
                    val delta = (x - dragStartX).roundToInt()
                    resizeLeftPointer(delta, view)
                }
                DragPart.RIGHT_POINTER -> {
                    val delta = (x - dragStartX).roundToInt()
                    resizeRightPointer(delta, view)
                }
                else -> {
                    val message = "Unhandled state - $dragMode"
                    Log.w("TimelineEffectContainer", message, null)
                    LoggerHolder.logger?.log("TimelineEffectContainer", message)
                }
            }
            // Every 30 ms it checks the side bands, e.g. visible width 1000 and ratio 0.1 give
            // bands x > 900 and x < 100, and with a distance of 20 it reports 20, 40, 60 while the
            // finger stays right, and 0 once it leaves.
            val time = SystemClock.elapsedRealtime()
            if (time - lastScrollTimeMs >= 30) {
                val offset = when {
                    x > (visibleRect.width() * (1f - edgeScrollRatio)) -> autoScrollOffset + scrollDistance
                    x < (visibleRect.width() * edgeScrollRatio) -> autoScrollOffset - scrollDistance
                    else -> 0
                }
                autoScrollOffset = offset

                actionCallback?.onHorizontalDrag(autoScrollOffset)
                lastScrollTimeMs = time
            }
            // Rebased so the next event's delta is relative to this one.
            dragStartX = x
            requestLayout()
            // Any missing item, a refusal from canMoveEffect or a null from either builder ends
            // the update here, leaving the view moved but its tag unchanged.
            val effect = view.getEffectFromView() ?: return
            if (actionCallback?.canMoveEffect(effect) != true) return
            val builtEffect = buildEffectWithNewBounds(view = view, newY = y) ?: return
            val updatedEffect = actionCallback?.prepareEffectUpdate(builtEffect) ?: return

            // Storing the host's version means the next move and the drop compare against the
            // latest bounds.
            view.setTag(R.id.tag_timed_effect, updatedEffect)

            timelineViewProvider.applyTransform(
                view.unwrapContentView(),
                updatedEffect,
                effect,
                timeMsPerPixel
            )
        }

        /**
         * Resets the anchors and restores the stored tint, then either snaps everything back or
         * commits the new bounds and reports the dragged edge position.
         */
        override fun onDragEnd(view: View, y: Float) {
            dragStartX = -1f
            dragStartY = -1f

            view.unwrapContentView().run {
                applyBackgroundTint(
                    getTag(R.id.tag_color_filter_color) as? Int ?: 0,
                    this
                )
            }

            // A rejected drop rebinds every child from effects, which returns the dragged view to
            // the position of its unchanged item.
            if (!isDropAllowed(this@TimelineEffectsContainerView, view, y)) {
                updateTimelineViews()
            } else {
                val updatedStartPosition = actionCallback?.startPosition ?: 0

                // The committed item is sent through onEffectDragStart once the drag has ended.
                buildEffectWithNewBounds(view, y)?.let { event ->
                    actionCallback?.onEffectDragStart(event)
                }

                val draggedEffect = view
                val dragMode = draggedEffect.getDragMode()
                // The dragged edge's offset from startPosition and the last scroll position, e.g.
                // a right pointer at x 400, width 200, startPosition 50 and scroll 300 gives 250;
                // a whole-item drag reports 0.
                val offset = when (dragMode) {
                    DragPart.RIGHT_POINTER -> {
                        (draggedEffect.x + draggedEffect.unwrapContentView().width -
                                updatedStartPosition - lastScrollPosition).roundToInt()
                    }

                    DragPart.LEFT_POINTER -> {
                        (draggedEffect.x - updatedStartPosition - lastScrollPosition).roundToInt()
                    }
                    else -> 0
                }
                actionCallback?.onHorizontalDrag(offset)
            }
            // Clears any edge hover state whatever the drop outcome.
            actionCallback?.onEdgeHover(over = false, below = false)

            if (view is TimelinePointersView) {
                view.setActivatedForMode(false)
            }

            // Reads the item from the view's tag, which holds the host's version when the last
            // move got through all the checks.
            if (selectAfterDrag && !view.isSelected) {
                actionCallback?.onEffectSelected(view.getEffectFromView())
            }
            view.bringToFront()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val canScrollTop = canScrollVertically(-1)
        val canScrollBot = canScrollVertically(1)
        actionCallback?.onScrollEdgesChanged(canScrollTop, canScrollBot)
    }

    /**
     * Limits x to [startPosition, endPosition + startPosition - durationMs * timeMsPerPixel], e.g.
     * 50, 1000, 2000 ms and 0.1 give [50, 850]; the upper bound is applied last, so it wins when
     * it falls below startPosition.
     */
    private fun clampViewX(
        view: View,
        newX: Float,
        moveEffectsOverLimitsIsAvailable: Boolean
    ): Float {
        val minValue = (actionCallback?.startPosition ?: 0).toFloat()
        val maxValue = (actionCallback?.endPosition ?: 0).toFloat()
        val maxByContent = (actionCallback?.durationMs ?: 0L) * timeMsPerPixel
        val maxWithDurationContent = maxByContent.toFloat()

        val maxValueXByMoveBool = maxValue + minValue - maxWithDurationContent
        val minValueXByMoveBool = min(max(newX, minValue), maxValueXByMoveBool)

        // When items may not pass the limits, the view width is also subtracted, e.g. width 100
        // lowers the cap from 850 to 750.
        return if (!moveEffectsOverLimitsIsAvailable) {
            val viewWidth = (view.unwrapContentView().width).toFloat()
            min(minValueXByMoveBool, maxValueXByMoveBool - viewWidth)
        } else {
            minValueXByMoveBool
        }
    }

    /**
     * Keeps the right edge fixed: a positive delta narrows the content and moves its left edge
     * right, e.g. x 200, width 100, delta 20 gives width 80 at x 220.
     */
    private fun resizeLeftPointer(
        delta: Int,
        view: View
    ) {
        val contentView = view.unwrapContentView()
        val lp = contentView.layoutParams

        val newWidth = lp.width - delta
        val clampedWidth = computeAllowedDelta(view, newWidth, start = true)
        // Clamped with the over-limits flag forced on, so the view's own width does not narrow the
        // range here.
        val clampedLeft = clampViewX(
            view,
            view.x + lp.width - clampedWidth,
            true
        )
        // Width and x change together, and only when the clamped left edge differs from the
        // current x, so x + width stays the same.
        if (view.x != clampedLeft) {
            lp.width = (view.x + lp.width - clampedLeft).roundToInt()
            view.x = clampedLeft
        }
        contentView.layoutParams = lp
    }

    /**
     * Keeps the left edge fixed and adds delta to the content width within the allowed range.
     */
    private fun resizeRightPointer(
        delta: Int,
        view: View
    ) {
        val contentView = view.unwrapContentView()
        val lp = contentView.layoutParams

        val newWidth = (lp.width + delta)
        val clampedWidth = computeAllowedDelta(view, newWidth, start = false)
        lp.width = clampedWidth
        contentView.layoutParams = lp
    }

    /**
     * Returns the clamped width, not a delta; the lower bound is durationMs in pixels, and the
     * upper bound is set by the nearest sibling with exactly the same y on the resized side or by
     * host limits when there is none.
     */
    private fun computeAllowedDelta(
        view: View,
        width: Int,
        start: Boolean
    ): Int {
        var resultWidth = 0
        if (editorV2) {
            // Siblings are matched by exact y equality, which holds for views placed from the same
            // row position.
            val overlapsView = children
                .filter { it != view }
                .filter { it.y == view.y }
            // maxWidth comes from totalDurationMs and maxTrimWidth from trimStartMs, both in
            // pixels; a zero maxWidth falls back to the trim width.
            val minWidth = (actionCallback?.durationMs ?: 0L).times(timeMsPerPixel).roundToInt()
            val maxWidth = (actionCallback?.totalDurationMs ?: 0L).times(timeMsPerPixel).roundToInt()
            val maxTrimWidth = (actionCallback?.trimStartMs ?: 0L).times(timeMsPerPixel).roundToInt()
            // Left resize may grow up to the previous sibling's right edge, measured back from
            // this view's right edge.
            resultWidth = if (start) {
                val previousChild = overlapsView
                    .filter { it.x < view.x }
                    .maxByOrNull(View::getX)
                val rightBorder = previousChild?.run {
                    unwrapContentView().width + x.roundToInt()
                }
                val maxViewWidth = view.x.roundToInt() + view.unwrapContentView().width
                if (rightBorder == null) {
                    width.coerceIn(minWidth, if (maxWidth != 0) maxWidth else maxTrimWidth)
                } else {
                    width.coerceIn(minWidth, maxViewWidth - rightBorder)
                }
            } else {
                val startPosition = actionCallback?.startPosition ?: 0
                val leftPointerWidth = (view as? TimelinePointersView)?.leftPointer?.width ?: 0
                val nextChild = overlapsView
                    .filter { it.x > view.x }
                    .minByOrNull(View::getX)
                val leftBorder = nextChild?.x?.toInt()
                if (leftBorder == null) {
                    // With no sibling to the right, the cap is the trim width minus the distance
                    // from startPosition, further capped by maxWidth when it is set, and taken as
                    // an absolute value.
                    val widthToStart = abs(view.x.roundToInt() - startPosition)
                    val remainingMs = maxTrimWidth - widthToStart
                    val realMaxWidth = if (maxWidth != 0) min(maxWidth, remainingMs) else remainingMs
                    width.coerceIn(
                        minWidth, realMaxWidth.absoluteValue
                    )
                } else {
                    // handle changing width from right side
                    val viewX = view.x.roundToInt()
                    // With a sibling to the right, the width may reach that sibling's left edge,
                    // or maxWidth when set and smaller.
                    val viewMaxWidth = maxWidth.takeIf { it != 0 } ?: (leftBorder - viewX)
                    width.coerceIn(
                        minWidth, min(
                            viewMaxWidth,
                            leftBorder - viewX
                        )
                    )
                }
            }
        } else {
            // The older rules use host positions rather than total or trim durations for the upper
            // limits.
            val overlapsView = children
                .filter { it != view }
                .filter { it.y == view.y }
            val minWidth = (actionCallback?.durationMs ?: 0L).times(timeMsPerPixel).roundToInt()
            resultWidth = if (start) {
                val previousChild = overlapsView
                    .filter { it.x < view.x }
                    .maxByOrNull(View::getX)
                // With no previous sibling the left edge may extend back to startPosition, e.g. x
                // 300, width 100 and startPosition 50 allow up to 350.
                val currentPosition = previousChild?.x?.roundToInt() ?: (actionCallback?.startPosition ?: 0)
                val rightBorder = previousChild?.run {
                    unwrapContentView().width + x.roundToInt()
                }
                val maxViewWidth = view.x.roundToInt() + view.unwrapContentView().width
                if (rightBorder == null) {
                    width.coerceIn(minWidth, maxViewWidth - currentPosition)
                } else {
                    width.coerceIn(minWidth, maxViewWidth - rightBorder)
                }
            } else {
                val endPositionLimit = actionCallback?.endPosition ?: Int.MAX_VALUE
                val startPosition = actionCallback?.startPosition ?: 0
                val leftPointerWidth = (view as? TimelinePointersView)?.leftPointer?.width ?: 0
                val nextChild = overlapsView
                    .filter { it.x > view.x }
                    .minByOrNull(View::getX)
                val leftBorder = nextChild?.x?.toInt()

                // Fallback right limit in content pixels, e.g. startPosition 50, endPosition 1000
                // and no over-limit moves give 1050, so a view at x 300 may reach width 750.
                val widthToFallbackPosition = if (moveEffectsOverLimitsIsAvailable) {
                    startPosition * 2 + endPositionLimit - leftPointerWidth
                } else {
                    endPositionLimit + startPosition
                }
                val maxWidth = leftBorder ?: widthToFallbackPosition
                width.coerceIn(minWidth, maxWidth - view.x.roundToInt())
            }
        }

        return resultWidth
    }

    /**
     * Brings the children in line with effects by uuid: views whose item is gone are removed,
     * matching views are re-transformed and rebound, and new views are built only for items with
     * attachToTimeline.
     */
    private fun updateTimelineViews() {
        val viewsToRemove = mutableListOf<View>()
        // Children with no item tag are never removed here.
        effects.map { it.uuid }.toSet().let { uuids ->
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.getEffectFromView()?.apply {
                    if (!uuids.contains(uuid)) {
                        viewsToRemove.add(child)
                    }
                }
            }
        }
        // Removal happens after the index loop so removing does not shift the indices being read.
        viewsToRemove.forEach(::removeView)
        // With duplicate uuids the first matching child is reused, so one view is bound to each
        // item in turn.
        effects.forEach { newEffect ->
            var targetView: View? = null
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.getEffectFromView()?.uuid == newEffect.uuid) {
                    targetView = child
                    break
                }
            }
            if (targetView != null) {
                val oldEffect = targetView.getEffectFromView()
                if (oldEffect != null) {
                    timelineViewProvider.applyTransform(
                        targetView.unwrapContentView(),
                        newEffect,
                        oldEffect,
                        timeMsPerPixel
                    )
                }
                bindEffectToView(targetView, newEffect)
            } else if (newEffect.attachToTimeline) {
                var timelineView = timelineViewProvider.createView(
                    context,
                    newEffect,
                    timeMsPerPixel
                )

                // A positive explicit width is kept and anything else, such as MATCH_PARENT,
                // becomes WRAP_CONTENT; the height is always one row.
                val width = timelineView.layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
                timelineView.layoutParams =
                    ViewGroup.LayoutParams(
                        if (width > 0) timelineView.layoutParams.width else ViewGroup.LayoutParams.WRAP_CONTENT,
                        timelineHeight
                    )
                // The background resource id comes from the provider's measureHeight result.
                timelineView.setBackgroundResource(timelineViewProvider.measureHeight(timelineView))
                val filteredColor = timelineViewProvider.resolveColor(
                    timelineView.context,
                    newEffect,
                    unselectedAlpha,
                    editorV2
                )
                // The tint goes on the content view before any wrapping, and its colour is kept in
                // a tag so drags can restore or re-tint it.
                applyBackgroundTint(filteredColor, timelineView)

                timelineView.setTag(R.id.tag_color_filter_color, filteredColor)
                timelineView.setPadding(
                    contentPadding,
                    contentPadding,
                    contentPadding,
                    contentPadding
                )
                // When the host allows it, the view is wrapped with left and right pointers,
                // except for AddAudioButtonView; listeners then attach to the wrapper, while
                // unwrapContentView still reaches the tinted content.
                if (actionCallback?.isEffectWrappable == true && timelineView !is AddAudioButtonView) {
                    timelineView = TimelinePointersView(
                        leftPointerDrawableResId = leftPointerRes,
                        rightPointerDrawableResId = rightPointerRes,
                        contentView = timelineView,
                        context = context
                    ).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
                // Click, drag and long-click all go through the outer view, so the drag code
                // receives the wrapper when there is one.
                timelineView.setThrottledClickListener(2, touchHandler)
                timelineView.setOnTouchListener(dragHelper)
                timelineView.setOnLongClickListener(longClickHandler)

                // Bound before adding so its position and width are set when it first joins the
                // layout.
                bindEffectToView(timelineView, newEffect)
                addView(timelineView)
            }
        }
    }

    /**
     * Places a view from its item: x = startOnTimelineMs * timeMsPerPixel + startPosition and
     * content width = duration * timeMsPerPixel, e.g. 1500 ms, 0.1 and 50 give x 200, and 3000 ms
     * gives 300 px.
     */
    private fun bindEffectToView(
        view: View,
        newEffect: TimelineItem
    ) {
        view.setTag(R.id.tag_timed_effect, newEffect)

        // Truncated with toInt, while the width is rounded, so the two can differ by a pixel.
        val startPadding = ((newEffect.startOnTimelineMs * timeMsPerPixel).toInt())

        view.x = startPadding + (actionCallback?.startPosition ?: 0).toFloat()
        // A row index missing from the map, such as one at or past timelineCount, places the view
        // at y 0.
        view.y = timelineYPositions[newEffect.timelineIndex] ?: 0f
        view.unwrapContentView().run {
            val lp = layoutParams as ViewGroup.LayoutParams
            lp.width = (timeMsPerPixel * newEffect.effectDurationMs).roundToInt()
            layoutParams = lp
        }

        // Selection follows selectedEffect by uuid, and elevation 1 draws the selected view above
        // its siblings.
        view.isSelected = newEffect.uuid == selectedEffect?.uuid
        view.elevation = if (view.isSelected) 1f else 0f
    }

    /**
     * Width is the rightmost child edge, or the spec size with no children; height is all rows
     * capped at maxVisibleTimelineCount rows, e.g. 7 rows of 40 with margin 8 give min(328, 232) =
     * 232, plus 32 when part of the next row shows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val effectChildrenHeight = computeTimelinesHeight(timelineCount)
        val effectChildrenWidth = children
            .map { (it.x + it.measuredWidth).roundToInt() }
            .maxOrNull() ?: MeasureSpec.getSize(widthMeasureSpec)
        // computeTimelinesHeight includes this view's margins and padding in both values being
        // compared.
        val visibleHeight = min(effectChildrenHeight, computeTimelinesHeight(maxVisibleTimelineCount))
        val visibleHeightWithOffset = visibleHeight + (timelineHeight * 0.8).toInt()
        setMeasuredDimension(
            effectChildrenWidth,
            if (showPartiallyNextTimeline) visibleHeightWithOffset else visibleHeight
        )
        // The visible rectangle is refreshed on every measure, and its right side is capped at the
        // content width and the screen width.
        getGlobalVisibleRect(visibleRect)
        visibleRect.right = min(effectChildrenWidth, context.resources.displayMetrics.widthPixels)
    }

    /**
     * Contract with the host: positions are in pixels on the same axis as child x, and durations
     * are in milliseconds, converted with timeMsPerPixel.
     */
    interface ActionCallback {

        /**
         * Horizontal scroll position; the container is drawn at minus this value.
         */
        val currentPosition: Int

        /**
         * Pixel x at which time 0 sits; bindEffectToView and buildEffectWithNewBounds add or
         * subtract it.
         */
        val startPosition: Int

        val endPosition: Int

        /**
         * Converted to pixels, it is the minimum resize width in computeAllowedDelta and the
         * content length in clampViewX.
         */
        val durationMs: Long

        val totalDurationMs: Long

        val trimStartMs: Long

        fun onEffectSelected(effect: TimelineItem?)

        fun onEffectDragStart(effect: TimelineItem)

        /**
         * Returning null stops the move update in onDragMove before the view's tag changes.
         */
        fun prepareEffectUpdate(f: TimelineItem): TimelineItem?

        fun canMoveEffect(f: TimelineItem): Boolean

        /**
         * Receives whether the rows can still scroll up and down after each scroll change.
         */
        fun onScrollEdgesChanged(top: Boolean, bot: Boolean)

        fun requestScroll(up: Boolean)

        fun onDragPartSelected(dragMode: DragPart?)

        fun onEdgeHover(over: Boolean, below: Boolean)

        /**
         * Receives the horizontal auto-scroll amount during a drag and the pointer edge offset on
         * drop.
         */
        fun onHorizontalDrag(delta: Int)

        fun onDragEnded()

        val isEdgeAutoScrollEnabled : Boolean
        val isEffectWrappable : Boolean
    }

    /**
     * The part of a child a drag acts on; dispatchDraw, onDragMove and onDragEnd branch on it to
     * move the whole item or resize one side.
     */
    enum class DragPart {
        LEFT_POINTER,
        RIGHT_POINTER,
        EFFECT
    }

}
