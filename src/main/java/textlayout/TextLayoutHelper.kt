package textlayout

import android.graphics.Canvas
import app.text.design.DesignLayout
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Holds the text design layer's current layout ([layout], made by the design from the text and
 * [seed]) and draws it into the layer's texture.
 */
class TextLayoutHelper(val stateHandler: StateHandler) {
    var seed = 0L
    var layout: DesignLayout? = null

    /** The layout's width over its height; 1 before there is a layout. */
    fun getAspect(): Float = layout?.aspect ?: 1f

    fun drawText(canvas: Canvas, width: Int, color: Int, inverted: Boolean) {
        layout?.draw(canvas, width, color, inverted)
    }
}
