/*
 * Draws one timeline segment as a coloured bar whose width follows its duration and whose outline
 * is clipped to a rounded rectangle. setDuration turns milliseconds into a LinearLayout width,
 * onSizeChanged rebuilds the clip path from the new size and cornerRadius, and draw applies that
 * path before drawing.
 */
package app.camera.ui2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout
import kotlin.math.roundToInt

/**
 * View for a video segment.
 */
class TimelineSegmentView constructor(context: Context) : View(context, null, 0) {
    /**
     * Multiplied by the duration in milliseconds to get pixels, so it must be set before
     * setDuration.
     */
    var msPerPixel: Double = 0.0
    var animator: ValueAnimator? = null
    var isRecording: Boolean = false
    /**
     * Stays -1 until setDuration is called.
     */
    var durationMs: Long = -1L
    private val clipPath = Path()
    /**
     * Changing the radius requests a layout; the clip path itself is rebuilt only in
     * onSizeChanged.
     */
    var cornerRadius = 0
        set(value) {
            field = value
            requestLayout()
        }


    override fun draw(canvas: Canvas) {
        canvas.clipPath(clipPath)
        super.draw(canvas)
    }

    /**
     * Set segment color.
     */
    fun setColor(color: Int) {
        setBackgroundColor(color)
    }

    /**
     * Set segment duration.
     */
    fun setDuration(durationMs: Long) {
        // Example: msPerPixel 0.1 and 3000 ms give 300 px. The new params replace any existing
        // ones, so the parent is expected to be a LinearLayout.
        val width = (durationMs * msPerPixel).roundToInt()
        this.durationMs = durationMs
        this.layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * Set current recording progress value.
     */
    fun setRecordingProgress(progressMs: Long) {
        // Moves the animator to the recorded time only while recording; a null animator is
        // ignored.
        if (isRecording) {
            animator?.currentPlayTime = progressMs
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        clipPath.addRoundRect(RectF(0F, 0F, width.toFloat(), height.toFloat()), cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
    }
}
