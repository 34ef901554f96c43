/*
 * Holds the rectangle a source is drawn into, plus an optional Shape that may be null.
 */
package app.pip2

import android.graphics.Rect
import android.graphics.drawable.shapes.Shape

data class PipSourceDrawData(@JvmField val rect: Rect, @JvmField val shape: Shape?) {
    override fun toString(): String {
        return "PiPParamsSourceDrawData(rect=$rect, shape=$shape)"
    }
}
