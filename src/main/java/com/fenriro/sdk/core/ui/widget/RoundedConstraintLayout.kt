/*
 * A ConstraintLayout that clips its children to a rounded rectangle covering the whole view. The
 * corner radius comes from attribute 0, and the clip path is rebuilt in onSizeChanged from the
 * current size and radius, then applied in dispatchDraw.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.misavia.learning.R

/**
 * A rounded ConstraintLayout
 */
class RoundedConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {
    private val clipPath: Path = Path()
    /**
     * The setter requests a layout. The clip path itself is rebuilt only in onSizeChanged.
     */
    var cornerRadius = 0
        set(cornerRadius) {
            field = cornerRadius
            requestLayout()
        }

    init {
        val styledAttributes = context.obtainStyledAttributes(
            attrs, R.styleable.RoundedConstraintLayout
        )
        cornerRadius =
            styledAttributes.getDimensionPixelSize(0, 0)
        styledAttributes.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Clipping before super.dispatchDraw limits only the children. The layout's own background
        // is drawn earlier, in draw, and is not clipped.
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        // Example: at 200x100 px with cornerRadius 16, the path is the rectangle 0,0 to 200,100
        // with 16 px corners.
        val bounds = RectF(
            0f, 0f,
            width.toFloat(), height.toFloat()
        )
        clipPath.addRoundRect(bounds, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
    }
}
