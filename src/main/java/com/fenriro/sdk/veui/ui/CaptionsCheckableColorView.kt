/*
 * Draws a color swatch as an oval gradient inset by a margin, with a state-list drawable from
 * resources painted over it across the whole view. Setting color or colors refills the oval. Size
 * changes place both drawables. setActivated copies the activated state into the overlay and
 * redraws.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.misavia.learning.R

class CaptionsCheckableColorView : View {

    private val gradient: GradientDrawable
    private val stateDrawable: StateListDrawable?

    var color: Int = 0
        set(value) {
            field = value
            gradient.setColor(value)
        }

    /**
     * The property initializer does not run the setter, so this default is not pushed into the
     * gradient until colors is assigned.
     */
    var colors: IntArray = intArrayOf(-1)
        set(value) {
            field = value
            gradient.colors = value
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        gradient = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
        }
        // The safe cast leaves the overlay null if the resource is not a StateListDrawable.
        // Drawing, sizing and state changes then skip it.
        stateDrawable = context.getDrawable(R.drawable.bg_captions_checkable_color)
                as? StateListDrawable
    }

    override fun onDraw(canvas: Canvas) {
        gradient.draw(canvas)
        stateDrawable?.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val margin = resources.getDimension(R.dimen.captions_color_selector_margin).toInt()
        // The oval is inset on all sides. For example, with w = 100 and a margin of 8 it spans
        // 8..92, while the overlay fills 0..100.
        gradient.setBounds(margin, margin, w - margin, h - margin)
        stateDrawable?.setBounds(0, 0, w, h)
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // An empty state set clears the activated look on the overlay.
        val stateSet = if (activated) intArrayOf(android.R.attr.state_activated) else intArrayOf()
        stateDrawable?.state = stateSet
        // The overlay is not attached to this view as a drawable callback, so the view must
        // invalidate itself to show the new state.
        invalidate()
    }
}
