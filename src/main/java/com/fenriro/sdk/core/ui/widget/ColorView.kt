/*
 * Draws an oval filled with a solid color or a gradient, then draws the bg_color state-list
 * drawable over it, following the view's pressed or selected state. Both drawables are sized to
 * the full view in onSizeChanged and drawn in onDraw.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.misavia.learning.R

class ColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : View(
    context, attrs, 0
) {

    private val gradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
    }

    private val stateDrawable =
        context.getDrawable(R.drawable.bg_color) as? StateListDrawable

    /**
     * Setting colors makes the oval a gradient, and setting color makes it a solid fill, so
     * whichever was set last wins. Neither setter calls invalidate, so the change shows on the
     * next draw of the view.
     */
    var colors = intArrayOf(Color.WHITE)
        set(value) {
            field = value
            gradientDrawable.colors = value
        }

    var color = 0
        set(value) {
            field = value
            gradientDrawable.setColor(value)
        }

    override fun onDraw(canvas: Canvas) {
        gradientDrawable.draw(canvas)
        if (stateDrawable != null) {
            stateDrawable.draw(canvas)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // setState returns true only when the drawable's look changed, so the view is redrawn only
        // then.
        if (stateDrawable?.setState(drawableState) == true) invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The bounds cover the whole view and ignore padding.
        gradientDrawable.setBounds(0, 0, w, h)

        if (stateDrawable != null) {
            stateDrawable.setBounds(0, 0, w, h)
        }
    }
}
