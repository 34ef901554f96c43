/*
 * Draws one centered number whose size, alpha and text are set by a timer task. startAnimation
 * resets the counters and schedules the task, and onDraw copies the size and alpha onto the paint
 * before drawing.
 */
package app.ui2

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.view.ContextThemeWrapper
import android.view.View
import com.misavia.learning.R
import java.text.NumberFormat
import java.util.Timer

class CounterAnimationView(context: ContextThemeWrapper) : View(context, null, 0) {

    var animatorListener: AnimationListener? = null
    /**
     * elapsed counts task runs since the start; tick is the position within the current 1000-run
     * cycle.
     */
    var elapsed: Int = 0
    var tick: Int = 0
    var animating: Boolean = false
    var timer: Timer? = null
    val numberFormat: NumberFormat = NumberFormat.getInstance()
    var baseTextSize = 120f
    private val paint: TextPaint
    var textAlpha = 255
    var textSize = 0f

    var text = ""

    private val textBaselineOffset: Float

    init {
        // With a null attribute set, values come only from the theme. Index 1 is read as a pixel
        // size with default 120, and index 0 as the text color with default white.
        val styledAttrs = context.obtainStyledAttributes(
            null,
            R.styleable.TimerCounterAnimationView
        )
        baseTextSize = styledAttrs.getDimensionPixelSize(
            1,
            120
        ).toFloat()
        val textColor = styledAttrs.getColor(
            0,
            Color.WHITE
        )
        textSize = baseTextSize
        styledAttrs.recycle()
        paint = TextPaint().apply {
            textSize = baseTextSize
            color = textColor
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
        }
        // Half of descent plus ascent, computed once at the base size. Subtracting it from the
        // vertical middle centers the glyphs there.
        textBaselineOffset = (paint.descent() + paint.ascent()) / 2
    }

    fun startAnimation(totalDuration: Long) {
        elapsed = 0
        tick = 0
        animating = true
        animatorListener?.onAnimationStart(ValueAnimator())
        // Cancelling any earlier timer keeps a single task running. The new task runs at a fixed
        // rate of every 1 ms, starting at once.
        timer?.cancel()
        timer = Timer()
        timer!!.scheduleAtFixedRate(
            CounterAnimationTask(
                this,
                totalDuration
            ),
            0,
            1
        )
    }

    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)
        with(paint) {
            textSize = this@CounterAnimationView.textSize
            alpha = textAlpha
        }
        canvas.drawText(
            text,
            width / 2f,
            (height / 2 - textBaselineOffset),
            paint
        )


    }
}
