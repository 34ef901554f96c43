/*
 * Draws and drives a horizontal trim control: a filled range shape between left and right pointer
 * drawables, a shaded overlay outside the range, and a vertical player cursor line. Positions are
 * kept in pixels relative to the content area, which onSizeChanged derives from the padding and
 * pointer width before resetting the range to the full width and the cursor to the start.
 * onTouchEvent chooses a mode on ACTION_DOWN, moves a pointer or the cursor by the finger's delta
 * on ACTION_MOVE, and reports to listeners on release. Listeners get positions as percentages of
 * the content width, while the setters take fractions that are multiplied by trackLength and wait
 * for layout when needed.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Range
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.misavia.learning.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import dimens.getDimensionOrDefault

/**
 * Trimmer view with left and right range pointers and a player cursor.
 */
class MediaTrimmerView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * onTrimRangeChanged receives percentages of the content width; isTrimUpdated is true for
     * changes made by dragging and false for changes made through setTrimPositionsRatio.
     */
    interface TrimmerChangeListener {
        fun onTrimRangeChanged(progressRange: Range<Float>, isTrimUpdated: Boolean)
        fun onLeftPointerDown()
        fun onLeftPointerUp()
        fun onRightPointerDown()
        fun onRightPointerUp()
    }

    /**
     * onCursorPositionChanged fires only when a touch ends, while onCursorPositionDrawn fires on
     * every onDraw; both pass a percentage of the content width.
     */
    interface CursorChangeListener {
        fun onCursorPositionChanged(progress: Float)
        fun onCursorDown()
        fun onCursorUp()
        fun onCursorPositionDrawn(position: Float)
    }

    private var trimmerChangeListener: TrimmerChangeListener? = null
    private var cursorChangeListener: CursorChangeListener? = null
    private val leftPointerRect = RectF()
    private val rightPointerRect = RectF()
    private val fillPaint = Paint()
    private val cursorPaint = Paint()
    private val rangePaint = Paint()

    //pointer resources
    private var playerPointerWidth: Float
    private var playerPointerColor: Int
    /**
     * Insets the content area on both sides so the pointers, drawn just outside the range edges,
     * still fit in the view; it is also the width of each pointer's touch zone.
     */
    private val pointerWidth: Float
    private val rangeDrawable: Drawable
    private val rightPointerDrawable: Drawable
    private val leftPointerDrawable: Drawable
    /**
     * Distance by which the range shape's bottom edge is raised above bottom and its top edge
     * lowered below top.
     */
    private val rectWidth: Int

    /**
     * Stored already doubled, so subtracting it once from the view height in onSizeChanged removes
     * the padding for both the top and the bottom.
     */
    private val verticalPadding: Int

    // current trimmer state
    private var mode: Int = 0 // 0 - idle, 1 - move from left, 2 - move from right, 3 - move over range (cursor drag)
    /**
     * X of the previous event of any action, so each ACTION_MOVE applies only the distance moved
     * since the last event.
     */
    private var lastTouchX: Float = 0f

    // left pointer pos (eg cut left), right pointer pos (eg cut right)
    private var rangeStart = 0f
    /**
     * Pixels from contentAreaStart; dragging clamps them so that 0 ≤ rangeStart ≤ rangeEnd ≤
     * contentAreaWidth, while setTrimPositionsRatio writes them without clamping.
     */
    private var rangeEnd = 0f

    // min difference between the pointers (0.0..getContentAreaWidth())
    private var minRangeWidth = 0f
    /**
     * Reset to contentAreaWidth on each size change, which caps a dragged range at the full
     * content width.
     */
    private var maxRangeWidth = 0f
    private var contentAreaWidth = 0f
    private var contentAreaStart = 0f
    /**
     * Content area in view x coordinates, from paddingStart + pointerWidth to width − (paddingEnd
     * + pointerWidth).
     */
    private var contentAreaEnd = 0f

    // media trimmer position
    private var top = 0f
    private var bottom = 0f

    /**
     * X at which cursor position 0 is drawn; the cursor line is drawn at cursorOrigin +
     * playerPosition, and a drag subtracts it from the touch x.
     */
    var cursorOrigin: Float = 0f
    private var playerPosition: Float = 0f

    /**
     * Pixel length that incoming fractions are multiplied by; each size change resets it to
     * contentAreaWidth, so a value assigned before layout is overwritten.
     */
    var trackLength: Float = 0f

    /**
     * Fractions of the range width by which the top corners of the range shape are pulled inward,
     * for example a range of 400 with leftSlope 0.1 moves the top-left corner 40 px right.
     */
    var leftSlope: Float = 0f
    var rightSlope: Float = 0f
    /**
     * Hiding the pointers also removes their touch zones, so every touch then drags the cursor,
     * and onDraw shades the whole content area instead of only the parts outside the range.
     */
    var trimPointersVisible: Boolean = true
        set(value) {
            field = value

            invalidate()
        }

    init {
        // The indices are positions in R.styleable.musicTrimmerAttrs: 0 range drawable, 1 and 2
        // left and right pointer drawables, 3 range color, 4 cursor color, 5 cursor width, 6
        // pointer width, 7 overlay color.
        val a: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.musicTrimmerAttrs)
        playerPointerWidth = getDimensionOrDefault(
            context,
            R.dimen.media_trimmer_player_pointer_width,
            a,
            5
        ).toFloat()
        playerPointerColor =
            a.getColor(4, Color.WHITE)

        pointerWidth = getDimensionOrDefault(
            context,
            R.dimen.media_trimmer_pointer_width,
            a,
            6
        ).toFloat()
        val overlayColor = a.getColor(
            7,
            ContextCompat.getColor(context, R.color.black_a50)
        )
        // Each pointer falls back to the same drawable resource when its attribute is not set.
        rightPointerDrawable = a.getDrawable(2)
            ?: a.resources.getDrawable(R.drawable.bg_music_trimmer_pointer, null)
        leftPointerDrawable = a.getDrawable(1)
            ?: a.resources.getDrawable(R.drawable.bg_music_trimmer_pointer, null)
        rangeDrawable =
            (a.getDrawable(0) ?: ColorDrawable(Color.WHITE))

        rectWidth = context.resources.getDimensionPixelSize(R.dimen.timeline_music_trimmer_rect_width)
        val rangeColor = a.getColor(
            3,
            ContextCompat.getColor(context, R.color.black_a50)
        )

        verticalPadding = context.resources.getDimensionPixelSize(R.dimen.media_trimmer_vertical_padding) * 2

        // Recycled after the last read; the TypedArray must not be touched after this.
        a.recycle()
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = overlayColor

        cursorPaint.strokeWidth = playerPointerWidth
        cursorPaint.color = playerPointerColor
        cursorPaint.style = Paint.Style.STROKE
        cursorPaint.strokeCap = Paint.Cap.ROUND

        rangePaint.color = rangeColor
        rangePaint.style = Paint.Style.FILL
    }

    fun setOnTrimmerChangeListener(listener: TrimmerChangeListener?) {
        this.trimmerChangeListener = listener
    }

    fun setOnTrimmerCursorChangeListener(listener: CursorChangeListener?) {
        this.cursorChangeListener = listener
    }

    fun getOnTrimmerChangeListener() = trimmerChangeListener

    fun getOnTrimmerCursorChangeListener() = cursorChangeListener

    /**
     * Converts pixels to a percentage, for example 250 of a 1000 px content area gives 25.
     */
    private fun notifyCursorChanged() {
        cursorChangeListener?.onCursorPositionChanged(
            playerPosition / contentAreaWidth * 100
        )
    }

    /**
     * Uses the same percentage conversion for both edges; isTrimUpdated is passed through
     * unchanged.
     */
    private fun notifyRangeChanged(isTrimUpdated: Boolean) {
        trimmerChangeListener
            ?.onTrimRangeChanged(
                Range(
                    rangeStart / contentAreaWidth * 100,
                    rangeEnd / contentAreaWidth * 100
                ), isTrimUpdated
            )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // way to increase cute a bit on bottom
        val pointerWidth = pointerWidth
        // The pointerWidth terms cancel, so this equals rangeEnd − rangeStart.
        val rangeWidth = rangeEnd + pointerWidth - (rangeStart + pointerWidth)
        val leftSlopeWidth = rangeWidth * leftSlope
        val rightSlopeWidth = rangeWidth * rightSlope

        // A new path each draw; it traces a trapezoid whose bottom edge spans the range and whose
        // top edge is inset by the slope widths, and filling it closes the open contour.
        val rectPath = Path()
        rectPath.moveTo(rangeStart + pointerWidth, bottom - rectWidth)
        rectPath.lineTo(rangeStart + pointerWidth + leftSlopeWidth, top + rectWidth)
        rectPath.lineTo(rangeEnd + pointerWidth - rightSlopeWidth, top + rectWidth)
        rectPath.lineTo(rangeEnd + pointerWidth, bottom - rectWidth)
        canvas.drawPath(rectPath, rangePaint)

        // XXX: draw less or area overlay
        if (trimPointersVisible) {
            // pointers state is like left|left|left|[left[selection]right]|right|right
            // draw selection overlay
            // left
            canvas.drawRect(
                contentAreaStart,
                top,
                contentAreaStart + rangeStart,
                bottom,
                fillPaint
            )
            // right
            canvas.drawRect(
                contentAreaStart + rangeEnd,
                top,
                contentAreaEnd,
                bottom,
                fillPaint
            )
            // draw pointers
            rangeDrawable.setBounds(
                (contentAreaStart + rangeStart).toInt(),
                top.toInt(),
                (contentAreaStart + rangeEnd).toInt(),
                bottom.toInt()
            )
            rangeDrawable.draw(canvas)

            val lPointer = leftPointerDrawable
            val rPointer = rightPointerDrawable
            // Saving first lets restoreToCount undo the translation even if drawing throws; the
            // pointer rect is relative to the left range edge and spans −pointerWidth..0, so the
            // pointer sits just outside the range.
            val leftCheckpoint = canvas.save()
            canvas.translate(contentAreaStart + rangeStart, top)
            try {
                lPointer.setBounds(
                    leftPointerRect.left.roundToInt(),
                    leftPointerRect.top.roundToInt(),
                    leftPointerRect.right.roundToInt(),
                    leftPointerRect.bottom.roundToInt()
                )
                lPointer.draw(canvas)
            } finally {
                canvas.restoreToCount(leftCheckpoint)
            }

            val rightCheckpoint = canvas.save()
            // The x is truncated to a whole pixel; the right rect spans 0..pointerWidth, placing
            // this pointer just outside the right edge.
            canvas.translate((contentAreaStart + rangeEnd).toInt().toFloat(), top)
            try {
                rPointer.setBounds(
                    rightPointerRect.left.roundToInt(),
                    rightPointerRect.top.roundToInt(),
                    rightPointerRect.right.roundToInt(),
                    rightPointerRect.bottom.roundToInt()
                )
                rPointer.draw(canvas)
            } finally {
                canvas.restoreToCount(rightCheckpoint)
            }
        } else {
            // With the pointers hidden, the whole content area is shaded regardless of the current
            // range.
            canvas.drawRect(
                contentAreaStart,
                top,
                contentAreaEnd,
                bottom,
                fillPaint
            )
        }

        // media player cursor
        // draw from top to bottom
        canvas.drawLine(
            cursorOrigin + playerPosition,
            0f,
            cursorOrigin + playerPosition,
            canvas.height.toFloat(),
            cursorPaint
        )
        // Fires on every draw, including draws requested by setPlayerPosition; before the first
        // size change contentAreaWidth is 0, so the value is NaN rather than an exception.
        cursorChangeListener?.onCursorPositionDrawn(
            playerPosition / contentAreaWidth * 100
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // set bounds based on provided state
        contentAreaStart = paddingStart + pointerWidth
        contentAreaEnd = w - (paddingEnd + pointerWidth)
        top = paddingTop.toFloat()
        bottom = (h - paddingBottom).toFloat()
        contentAreaWidth = contentAreaEnd - contentAreaStart

        // accommodate pointers
        leftPointerRect[-pointerWidth, 0f, 0f] = (h - verticalPadding).toFloat()
        rightPointerRect[0f, 0f, pointerWidth] = (h - verticalPadding).toFloat()

        // reset the range to the whole content area
        rangeStart = 0f
        rangeEnd = contentAreaWidth
        minRangeWidth = 0f
        maxRangeWidth = contentAreaWidth
        playerPosition = 0f
        cursorOrigin = contentAreaStart
        trackLength = contentAreaWidth
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {

                // prevent swipes from cutting the view
                parent?.requestDisallowInterceptTouchEvent(true)

                // track down which pointer is used
                if (mode == 0) {
                    // Hit test example: with pointerWidth 40 and a left edge at x 300, a touch at
                    // 260..300 selects the left pointer; the left zone is tested first, so it wins
                    // where the two zones meet on an empty range.
                    val touchPosition = event.x
                    val leftPoint = contentAreaStart + rangeStart
                    val rightPoint = contentAreaStart + rangeEnd

                    // switch by space intersection
                    mode = when {
                        // left pointer
                        trimPointersVisible && (touchPosition >= leftPoint + leftPointerRect.left) and (touchPosition <= leftPoint + leftPointerRect.right) -> 1
                        // right pointer
                        trimPointersVisible && (touchPosition >= rightPoint + rightPointerRect.left) and (touchPosition <= rightPoint + rightPointerRect.right) -> 2
                        // XXX: consider using ACTION_MOVE to prevent unwanted cursor reposition on range scroll
                        else -> 3
                    }
                    // Only the down callback matching the chosen mode is sent; a touch away from
                    // both pointers counts as a cursor touch.
                    when (mode) {
                        1 -> {
                            trimmerChangeListener?.onLeftPointerDown()
                        }
                        2 -> {
                            trimmerChangeListener?.onRightPointerDown()
                        }
                        3 -> {
                            cursorChangeListener?.onCursorDown()
                        }
                    }

                    invalidate()
                }
            }
            // Cancel is handled like up, so release callbacks and the final range notification
            // still happen when a parent takes over the gesture; the range is reported as updated
            // even if the finger did not move.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                when (mode) {
                    1 -> {
                        notifyCursorChanged()
                        notifyRangeChanged(true)
                        trimmerChangeListener?.onLeftPointerUp()
                    }
                    2 -> {
                        notifyCursorChanged()
                        notifyRangeChanged(true)
                        trimmerChangeListener?.onRightPointerUp()
                    }
                    3 -> {
                        notifyCursorChanged()
                        // XXX: handle start of resuming player after released touch
                        cursorChangeListener?.onCursorUp()
                    }
                }

                // Returning to idle lets the next ACTION_DOWN choose a mode again and lets
                // setPlayerPosition take effect again.
                mode = 0

                // update UI
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {

                when (mode) {
                    1 -> {
                        // Example: width 1000, rangeEnd 600, min 100, a drag taking rangeStart to
                        // 550 is clamped to 500; if the new start passes the cursor, the cursor is
                        // pushed to it.
                        rangeStart += event.x - lastTouchX

                        // limits
                        // XXX: resize scroll instead of move pointers to keep the range on edges
                        if (rangeStart < 0) {
                            rangeStart = 0f
                        } else if (rangeStart < rangeEnd - maxRangeWidth) {
                            rangeStart = rangeEnd - maxRangeWidth
                        } else if (rangeStart > rangeEnd - minRangeWidth) {
                            rangeStart = rangeEnd - minRangeWidth
                        }

                        // also reset the cursor
                        if (rangeStart >= playerPosition) playerPosition = rangeStart

                        notifyRangeChanged(true)
                    }
                    2 -> {
                        // Example: rangeStart 200, min 100, width 1000, dragging to 1100 clamps to
                        // 1000 and dragging to 250 clamps to 300; if the new end falls at or
                        // before the cursor, the cursor is pulled back to it.
                        rangeEnd += event.x - lastTouchX

                        // limits
                        if (rangeEnd < rangeStart + minRangeWidth) {
                            rangeEnd = rangeStart + minRangeWidth
                        } else if (rangeEnd > rangeStart + maxRangeWidth) {
                            rangeEnd = min(rangeStart + maxRangeWidth, contentAreaWidth)
                        } else if (rangeEnd > contentAreaWidth) {
                            rangeEnd = contentAreaWidth
                        }

                        // also reset the cursor
                        if (rangeEnd <= playerPosition) playerPosition = rangeEnd

                        notifyRangeChanged(true)
                    }
                    // Converts the touch x to content coordinates and keeps the cursor inside the
                    // range; no listener is called here, only on release.
                    3 -> {
                        // determine fraction of player cursor using event.x
                        playerPosition = min(
                            max(
                                event.x - cursorOrigin,
                                rangeStart
                            ), rangeEnd
                        )
                    }
                }
                invalidate()
            }
        }

        // save previous event as we need to track the movement instead of setting exact position
        // that allows dragging the wire without jumping on touch start position
        lastTouchX = event.x
        // Returning true consumes every event, so the rest of the gesture keeps coming to this
        // view.
        return true
    }

    /**
     * Ratio of the content width, for example 0.1 with a width of 1000 gives a minimum range of
     * 100 px.
     */
    fun setMinRangeRatio(ratio: Float) {
        if (isLaidOut && !isLayoutRequested) {
            minRangeWidth = contentAreaWidth * ratio
        } else {
            // Before layout, contentAreaWidth is not known yet, so the value is applied once on
            // the next layout change and the listener then removes itself.
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    // Layout change listeners run after onSizeChanged in the same pass, so this
                    // value is not wiped by its reset to 0.
                    minRangeWidth = contentAreaWidth * ratio
                }
            })
        }
    }

    /**
     * Updates the paint only; the new color appears at the next draw.
     */
    fun setPlayerPointerColor(@ColorRes playerPointerColor: Int) {
        this.playerPointerColor = ContextCompat.getColor(context, playerPointerColor)
        cursorPaint.color = this.playerPointerColor
    }

    fun setPlayerPointerWidth(@DimenRes playerPointerWidth: Int) {
        this.playerPointerWidth =
            context.resources.getDimensionPixelSize(playerPointerWidth).toFloat()
        cursorPaint.strokeWidth = this.playerPointerWidth
    }

    /**
     * Set media cursor position
     * @param ratio - ratio of player position
     */
    fun setPlayerPosition(ratio: Float) {
        // The input is a fraction of trackLength, for example 0.5 with trackLength 800 gives 400
        // px; it is ignored during a touch so it cannot fight a drag.
        if (mode == 0) {
            // XXX: check legit returns due to callback lags
            // find player section on the drawn line and display the cursor
            playerPosition = ratio * trackLength
            invalidate()
        }
    }

    /**
     * Set range rectangle positions within content area
     * @param progressRange - ratio of left and right pointers positions
     */
    fun setTrimPositionsRatio(progressRange: Range<Float>) {
        // Fractions are multiplied by trackLength without clamping, for example 0.25 with
        // trackLength 800 gives 200 px; before layout, the change waits for the next layout pass.
        if (isLaidOut && !isLayoutRequested) {
            rangeStart = progressRange.lower * trackLength
            rangeEnd = progressRange.upper * trackLength

            // notify listener, call invalidate (so onDraw will be called to update UI)
            notifyRangeChanged(false)
            invalidate()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    rangeStart = progressRange.lower * trackLength
                    rangeEnd = progressRange.upper * trackLength

                    // notify listener, call invalidate (so onDraw will be called to update UI)
                    notifyRangeChanged(false)
                    invalidate()
                }
            })
        }
    }

    fun getContentAreaStart() = contentAreaStart

    fun getContentAreaWidth() = contentAreaWidth

    /**
     * Returns a percentage of the content width; it is NaN before the first size change because
     * contentAreaWidth is 0.
     */
    fun getPlayerPositionProgress() = playerPosition / contentAreaWidth * 100

    fun getMode() = mode

    fun getRangePositionsProgress() = Range(
        rangeStart / contentAreaWidth * 100,
        rangeEnd / contentAreaWidth * 100
    )
}
