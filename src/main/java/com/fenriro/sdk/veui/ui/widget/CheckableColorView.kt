/*
 * Draws a color swatch as an oval inset from the view's edges, with an optional state drawable
 * from the theme painted over the whole area. The activated state is passed to that drawable so it
 * can show selection. The color and colors properties fill the oval with a solid color or a
 * gradient.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.misavia.learning.R
import app.core.ext.resolveAttributeResourceId

internal class CheckableColorView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    private var selectedColor: Int = 0
    private var gradientColors: IntArray = intArrayOf(Color.WHITE)

    private val shapeDrawable: GradientDrawable
    private val borderPadding: Int
    /**
     * Null when the theme attribute resolves to a drawable that is not a StateListDrawable; every
     * use of it is then skipped.
     */
    private val stateDrawable: StateListDrawable?

    init {
        shapeDrawable = GradientDrawable()
        shapeDrawable.setShape(GradientDrawable.OVAL)
        borderPadding = resources.getDimensionPixelSize(R.dimen.editor_text_color_padding)

        stateDrawable =
                getContext().getDrawable(getContext().resolveAttributeResourceId(R.attr.editorTextColorItemBackground)) as? StateListDrawable?
    }

    override fun onDraw(canvas: Canvas) {
        // The oval is drawn first, so the state drawable lies on top of it.
        shapeDrawable.draw(canvas)
        stateDrawable?.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insets the oval by borderPadding on each side; for example, a 48x48 view with padding 4
        // gets bounds from 4,4 to 44,44.
        shapeDrawable.setBounds(
            borderPadding,
            borderPadding,
            w - borderPadding,
            h - borderPadding
        )
        stateDrawable?.setBounds(0, 0, w, h)
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // The empty array makes the drawable select its item for no state, so deactivating removes
        // the activated look.
        val states = when {
            activated -> {
                intArrayOf(android.R.attr.state_activated)
            }
            else -> {
                intArrayOf()
            }
        }
        stateDrawable?.state = states
        // Redraws so the new state shows at once.
        invalidate()
    }

    /**
     * Neither setter calls invalidate, so a change shows on the next redraw. The getters return
     * the stored field, not whatever the oval currently paints.
     */
    var color: Int
        get() = selectedColor
        set(value) {
            selectedColor = value
            shapeDrawable.setColor(value)
        }

    var colors: IntArray
        get() = gradientColors
        set(value) {
            gradientColors = value
            shapeDrawable.colors = value
        }
}
