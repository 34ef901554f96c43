package helpers

import android.graphics.Rect
import android.view.View
import geometry.RectFactory

/** Where views stand on the screen. */
object ScreenUtils {

    /**
     * The part of the window the view is in that shows (above the keyboard), in screen
     * coordinates; a rect of [RectFactory], to be recycled there.
     */
    @JvmStatic
    fun getVisibleRect(view: View): Rect = RectFactory.obtain().also { view.getWindowVisibleDisplayFrame(it) }

    /** The view's top on the screen, in pixels. */
    @JvmStatic
    fun getViewTop(view: View): Float {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1].toFloat()
    }
}
