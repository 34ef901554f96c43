/*
 * Draws a seek bar that runs from 0 to 100 with 50 as its center. A bar in the active color fills
 * from the center toward the thumb before the standard seek bar is drawn on top.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatSeekBar
import com.misavia.learning.R

internal class SpeedSeekBar(context: Context, attrs: AttributeSet) : AppCompatSeekBar(context, attrs) {

    /**
     * Reused on every draw, so onDraw allocates no new Rect or Paint.
     */
    private val bounds = Rect()
    private val paint = Paint()
    private val activeColorLazy: Lazy<Int> = lazy(LazyThreadSafetyMode.NONE, ActiveColorSupplier(context))
    private val seekbarHeightLazy: Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(R.dimen.speed_seek_bar_height) }

    init {
        max = 100
        progress = 50
    }

    private val activeColor: Int
        @ColorInt
        get() = activeColorLazy.value

    private val centerWidth: Int
        get() = width / 2

    private val centerHeight: Int
        get() = height / 2

    /**
     * Pixels per progress unit on each side of the center; a 400 px width gives 200 / 50 = 4.
     */
    private val widthPerHalfProgress: Float
        get() = (centerWidth / 50.0f)

    /**
     * Fills from the thumb to the center. With a 400 px width and progress 30, the bar runs from x
     * = 120 to x = 200.
     */
    private fun drawLeftHalf(canvas: Canvas) {
        bounds.left = (progress * widthPerHalfProgress).toInt()
        bounds.top = centerHeight - seekbarHeightLazy.value / 2
        bounds.right = centerWidth
        bounds.bottom = centerHeight + seekbarHeightLazy.value / 2
        paint.color = activeColor
        canvas.drawRect(bounds, paint)
    }

    /**
     * Fills from the center to the thumb. With a 400 px width and progress 80, the bar runs from x
     * = 200 to 200 + 30 × 4 = 320.
     */
    private fun drawRightHalf(canvas: Canvas) {
        bounds.left = centerWidth
        bounds.top = centerHeight - seekbarHeightLazy.value / 2
        bounds.right = centerWidth + ((progress - 50) * widthPerHalfProgress).toInt()
        bounds.bottom = centerHeight + seekbarHeightLazy.value / 2
        paint.color = activeColor
        canvas.drawRect(bounds, paint)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        // At exactly 50 neither half is drawn; the active bar is painted before super.onDraw, so
        // the standard drawing sits on top of it.
        if (progress > 50) {
            drawRightHalf(canvas)
        }
        if (progress < 50) {
            drawLeftHalf(canvas)
        }
        super.onDraw(canvas)
    }
}
