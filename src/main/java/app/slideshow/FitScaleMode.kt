/*
 * Fits the whole bitmap inside the viewport. A relatively wider bitmap gets top and bottom bars,
 * and a taller one gets side bars. drawToViewport leaves those bars black.
 */
package app.slideshow

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size

internal class FitScaleMode : ScaleMode() {
    override fun computeRect(bitmap: Bitmap, viewport: Size): Rect {
        val dst = Rect(0, 0, viewport.width, viewport.height)
        val bitmapRatio = bitmap.height.toFloat() / bitmap.width
        val ratio = viewport.height.toFloat() / viewport.width
        if (bitmapRatio < ratio) {
            adjustVertical(viewport, bitmapRatio, dst)
        } else if (bitmapRatio > ratio) {
            adjustHorizontal(viewport, bitmapRatio, dst)
        }

        return dst
    }
}
