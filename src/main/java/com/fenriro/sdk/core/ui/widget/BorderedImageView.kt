/*
 * Image view that clips its content to a rounded rectangle and draws a state-list border over it.
 * Setting drawBorder switches that drawable to the activated state. The corner radius and border
 * drawable are read from styled attributes at construction. The clip path and the drawable bounds
 * are rebuilt on size changes and when the radius changes.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.misavia.learning.R
import logging.LoggerHolder

class BorderedImageView : AppCompatImageView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attribute 1 is the corner radius, defaulting to 0, and attribute 0 is the border
        // drawable resource.
        context.obtainStyledAttributes(attrs, R.styleable.BorderedImageView).run {
            setCornerRadius(getDimension(1, 0f))
            setBorderDrawable(getResourceId(0, 0))
            recycle()
        }
    }

    /**
     * Before layout, width and height are 0, so a path built by setCornerRadius at that point is
     * empty until onSizeChanged rebuilds it.
     */
    private val borderPath: Path = Path()
    private var cornerRadius: Float = 0f
    private var borderDrawable: StateListDrawable = StateListDrawable()

    /**
     * The activated state selects the bordered variant; an empty state set selects the default.
     */
    var drawBorder: Boolean = false
        set(value) {
            field = value
            borderDrawable.setState(if (value) intArrayOf(android.R.attr.state_activated) else intArrayOf())
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // The clip is set before drawing, so both the image and the border stay inside the rounded
        // rectangle.
        canvas.clipPath(borderPath)
        super.onDraw(canvas)
        borderDrawable.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The clip path is rebuilt here and whenever the corner radius changes.
        borderPath.reset()
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        borderPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        borderDrawable.setBounds(0, 0, w, h)
    }

    /**
     * A missing resource, such as id 0 from the attribute default, or any drawable that isn't a
     * StateListDrawable, is replaced by an empty StateListDrawable, which draws nothing. The
     * current drawBorder state is reapplied to the new drawable.
     */
    fun setBorderDrawable(@DrawableRes drawableResId: Int) {
        val drawable: Drawable? = try {
            ContextCompat.getDrawable(context, drawableResId)
        } catch (e: Resources.NotFoundException) {
            Log.w("ContextEx", "getDrawableOrNull", e)
            LoggerHolder.logger?.warn("ContextEx", "getDrawableOrNull")
            null
        }
        borderDrawable = (drawable as? StateListDrawable) ?: StateListDrawable()
        borderDrawable.setBounds(0, 0, width, height)
        borderDrawable.setState(if (drawBorder) intArrayOf(android.R.attr.state_activated) else intArrayOf())
        requestLayout()
        invalidate()
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        borderPath.reset()
        borderPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius, cornerRadius, Path.Direction.CW)
        invalidate()
    }
}
