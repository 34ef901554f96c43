/*
 * An image view that clips its drawing to a rounded rectangle inside its padding. The flag dirty
 * works the other way round from its name: false means the clip path must be rebuilt, and onDraw
 * rebuilds it and sets the flag to true. Changing the radius and each measure pass reset the flag,
 * so the next draw uses the new radius or size.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.misavia.learning.R

class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    var radius: Float = 0f
        set(value) {
            field = value
            // false makes the next onDraw rebuild the path, and invalidate asks for that draw.
            dirty = false
            invalidate()
        }

    private val clipPath = Path()
    private var dirty = false

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView)
        radius = styledAttributes.getDimension(0, 0f)

        styledAttributes.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A measure pass may change the size, so the path is rebuilt on the next draw.
        dirty = false
    }

    override fun onDraw(canvas: Canvas) {
        if (!dirty) {
            clipPath.reset()
            // The rectangle is inset by the padding. Example: width 100 with 8 px start and end
            // padding gives left 8 and right 92.
            clipPath.addRoundRect(
                RectF(
                    paddingStart.toFloat(),
                    paddingTop.toFloat(),
                    width.toFloat() - paddingEnd,
                    height.toFloat() - paddingBottom
                ),
                radius,
                radius,
                Path.Direction.CW
            )
            dirty = true
        }

        // The clip covers only what super.onDraw paints, the image. The background is drawn before
        // onDraw and is not clipped.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }
}
