package glview

import android.graphics.Canvas

/** A layer that may also draw on the view's canvas, above the GL content. */
interface ViewLayer {
    val willDrawUi: Boolean

    fun onDrawUI(canvas: Canvas)
}
