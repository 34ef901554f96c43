/*
 * Draws a rounded bar filled from the left up to the recorded duration, with interior ticks every
 * tickIntervalMs and a vertical pointer the user drags. Pixels map linearly, with the width
 * spanning maxDurationMs minus minDurationMs. Touches move touchX, which cannot go left of the
 * recorded fill. Each move or release reports the pointer's duration, rounded down to 100 ms,
 * through onActionCallback. Setting any of the three durations only redraws; it neither moves the
 * pointer nor reports a value.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.FloatRange
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import com.misavia.learning.R
import kotlin.math.max
import kotlin.math.min
import app.camera.ui2.TimelineLayoutListener

/**
 * Timeline progress view for selection of video duration.
 */
class VideoDurationTimeline(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Timeline minimal duration in milliseconds.
     */
    var minDurationMs: Long = 0L
        set(value) {
            field = value
            // Redraws so that the fill and ticks follow the new value.
            invalidate()
        }

    /**
     * Timeline maximum duration in milliseconds.
     */
    var maxDurationMs: Long = 0L
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Length of already recorded video in milliseconds.
     */
    var recordedDurationMs: Long = 0L
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Callback to notify external listeners about timeline user manipulation.
     */
    var onActionCallback: ActionCallback? = null

    /**
     * Pointer x in pixels, kept between the recorded fill's end and the width by onTouchEvent;
     * read by onDraw and getRequestedDurationMs.
     */
    internal var touchX = 0f
    private val backgroundPaint = Paint()
    private val recordedPaint = Paint()
    /**
     * Ticks that lie fully inside the recorded fill use activeTickPaint; all others use this
     * paint.
     */
    private val inactiveTickPaint = Paint().apply { isAntiAlias = true }
    private val activeTickPaint = Paint().apply { isAntiAlias = true }
    /**
     * Round caps reach half a stroke past each end, so onDraw insets the pointer's ends by that
     * amount.
     */
    private val pointerPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Rounded outline of the whole view, rebuilt in onSizeChanged; used as the background shape
     * and to clip the recorded fill.
     */
    private val clipPath = Path()
    @Px
    private val tickWidth: Float
    /**
     * Tick height as a fraction of the view height, 0.2 by default.
     */
    private val tickHeightRatio: Float
    private val tickIntervalMs: Long
    @Px
    private val cornerRadius: Float

    /**
     * Alpha applied by setEnabled(false); 0.5 by default.
     */
    @FloatRange(from = 0.0, to = 1.0)
    private val disabledAlpha: Float

    init {
        // When already laid out, the pointer starts at the right edge and its duration is reported
        // at once; otherwise a TimelineLayoutListener is registered.
        if (isLaidOut && !isLayoutRequested) {
            touchX = width.toFloat()
            dispatchRequestedDuration()
        } else {
            addOnLayoutChangeListener(TimelineLayoutListener(this))
        }

        // Each attribute is read by index with the given fallback, and the array is recycled after
        // the last read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoDurationTimeline)
        backgroundPaint.color =
            typedArray.getColor(
                3,
                ContextCompat.getColor(context, R.color.black50)
            )
        recordedPaint.color =
            typedArray.getColor(
                9,
                ContextCompat.getColor(context, R.color.white90)
            )
        tickWidth =
            typedArray.getDimension(
                8,
                context.resources.getDimension(R.dimen.video_duration_timeline_line_width)
            )
        tickHeightRatio =
            typedArray.getFloat(6, 0.2f)
        tickIntervalMs =
            typedArray.getInt(7, 1_000).toLong()
        inactiveTickPaint.color =
            typedArray.getColor(
                4,
                ContextCompat.getColor(context, R.color.neutralLight)
            )
        activeTickPaint.color =
            typedArray.getColor(
                10,
                ContextCompat.getColor(context, R.color.white50)
            )
        val pointerWidth =
            typedArray.getDimension(
                2,
                context.resources.getDimension(R.dimen.video_duration_timeline_pointer_width)
            )
        val pointerColor =
            typedArray.getColor(
                1,
                ContextCompat.getColor(context, R.color.white)
            )
        pointerPaint.strokeWidth = pointerWidth
        pointerPaint.color = pointerColor
        cornerRadius = typedArray.getDimension(
            0,
            context.resources.getDimension(R.dimen.video_duration_timeline_corner_radius)
        )
        disabledAlpha =
            typedArray.getFloat(5, 0.5f)
        typedArray.recycle()
    }

    /**
     * Convert time to position in pixels.
     */
    fun toPosition(durationMs: Long): Float {
        // Covers the unset state, where maxDurationMs is still 0.
        if (maxDurationMs == 0L) {
            return 0f
        }

        val trimmedDurationMs = maxDurationMs - minDurationMs
        // Example: width 600 with min 1000 and max 7000 gives 0.1 px per ms, so 3000 ms maps to
        // 300 px. The callers here subtract minDurationMs before passing a duration.
        return durationMs * (width.toFloat() / trimmedDurationMs)
    }

    /**
     * Get requested video duration from current pointer position.
     */
    fun getRequestedDurationMs(): Long {
        val trimmedDurationMs = maxDurationMs - minDurationMs
        // Maps touchX back to a duration, then rounds down to a multiple of MIN_DURATION_MS.
        // Example: width 600, min 1000, max 7000 and touchX 305 give 305 × 6000 / 600 + 1000 =
        // 4050, which returns 4000.
        val durationMs = (touchX * trimmedDurationMs / width).toLong() + minDurationMs

        return (durationMs / MIN_DURATION_MS) * MIN_DURATION_MS
    }

    override fun onDraw(canvas: Canvas) {
        // The recorded fill is the rounded outline intersected with a rectangle up to the recorded
        // width. It is drawn over the background.
        val recordedWidth = toPosition(max(recordedDurationMs - minDurationMs, 0L))

        // A fresh path for each draw holds the fill shape, so the outline field is left unchanged.
        val clipPath = Path()
        val rectPath = Path()
        rectPath.addRect(
            0F, 0F,
            recordedWidth,
            canvas.height.toFloat(), Path.Direction.CW
        )
        clipPath.addPath(this.clipPath)
        // Path.op stores rectPath intersected with the outline in clipPath, so the fill keeps the
        // outline's rounded corners.
        clipPath.op(rectPath, this.clipPath, Path.Op.INTERSECT)
        canvas.drawPath(this.clipPath, backgroundPaint)
        canvas.drawPath(clipPath, recordedPaint)

        val strokeWidth = pointerPaint.strokeWidth
        // Counts one tick per interval including both ends, but the loop draws only the interior
        // ones, so nothing is drawn when the count is 2 or less. Example: min 0, max 10000 and
        // interval 1000 give 11 ticks, of which i = 1 to 9 are drawn.
        val tickCount = ((maxDurationMs - minDurationMs) / tickIntervalMs).toInt() + 1
        // Spreads the width left after the ticks evenly over the gaps. Example: 300 px, tickWidth
        // 2 and 11 ticks give (300 − 22) / 10 = 27.8 px.
        val tickSpace = (canvas.width - tickWidth * tickCount) / (tickCount - 1)
        val tickHeight = canvas.height * tickHeightRatio
        val tickY = (canvas.height - tickHeight) / 2
        // Ticks are offset by the pointer's stroke width.
        val tickX = strokeWidth // 0 position
        for (i in 1 until (tickCount - 1)) {
            val tickXOffset = i * tickSpace + i * tickWidth + tickX

            // A tick is active only when its right edge lies within the recorded fill.
            val p = if (tickXOffset + tickWidth <= recordedWidth) activeTickPaint else inactiveTickPaint
            canvas.drawRect(tickXOffset, tickY, tickXOffset + tickWidth, tickY + tickHeight, p)
        }

        // Keeps the pointer stroke inside the right edge. Example: width 600 and stroke 4 with
        // touchX at 600 give min(602, 596) = 596.
        val pointerX = min(touchX + strokeWidth / 2, canvas.width - strokeWidth)

        canvas.drawLine(
            pointerX,
            strokeWidth / 2,
            pointerX,
            canvas.height - strokeWidth / 2,
            pointerPaint
        )
    }

    /**
     * Rebuilds the outline for the new size; onDraw reads it every frame.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(0F, 0F, width.toFloat(), height.toFloat()),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While disabled, events are still consumed but ignored.
        if (!isEnabled) {
            return true
        }

        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Stops every parent from intercepting the rest of this gesture.
            parent?.requestDisallowInterceptTouchEvent(true)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                touchX = event.x
                // End of the recorded fill; 0 when nothing is recorded, and also when
                // recordedDurationMs is at or below minDurationMs.
                val position =
                    if (recordedDurationMs == 0L) 0F else toPosition(max(recordedDurationMs - minDurationMs, 0L))
                // Clamps the pointer between the fill's end and the right edge. Example: with the
                // fill ending at 300 px, a touch at 120 px is held at 300.
                touchX = min(max(touchX, position), width.toFloat())
                dispatchRequestedDuration()
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // On release, reports the last clamped position again.
                dispatchRequestedDuration()
                invalidate()
            }
            else -> {
                // Other actions, cancel included, only redraw and report nothing.
                invalidate()
            }
        }

        // Always true, so this view keeps receiving the gesture's later events.
        return true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1F else disabledAlpha
    }

    /**
     * Nothing is sent when no callback is set.
     */
    internal fun dispatchRequestedDuration() {
        onActionCallback?.onDurationRequested(getRequestedDurationMs())
    }

    interface ActionCallback {
        /**
         * Callback to notify external listeners about requested duration aka pointer position.
         */
        fun onDurationRequested(durationMs: Long)
    }

    companion object {
        /**
         * Step to which requested durations are rounded down.
         */
        private const val MIN_DURATION_MS = 100L
    }
}
