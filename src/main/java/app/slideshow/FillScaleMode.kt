/*
 * Fills the whole viewport. The destination rectangle grows past the viewport along one axis so
 * the bitmap keeps its aspect ratio, and Canvas clips the overflow. Equal ratios keep the plain
 * viewport rectangle.
 */
package app.slideshow

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size

internal class FillScaleMode : ScaleMode() {
    override fun computeRect(bitmap: Bitmap, viewport: Size): Rect {
        val dst = Rect(0, 0, viewport.width, viewport.height)
        val bitmapRatio = bitmap.height.toFloat() / bitmap.width
        val ratio = viewport.height.toFloat() / viewport.width
        if (bitmapRatio < ratio) {
            adjustHorizontal(viewport, bitmapRatio, dst)
        } else if (bitmapRatio > ratio) {
            adjustVertical(viewport, bitmapRatio, dst)
        }

        return dst
    }
}
