package bounds

import android.graphics.Rect
import android.view.View

/** The view's bounds in screen coordinates, where a raw touch position can be tested against it. */
val View.screenBounds: Rect
    get() {
        val location = IntArray(2).also(::getLocationOnScreen)
        return Rect(location[0], location[1], location[0] + width, location[1] + height)
    }
