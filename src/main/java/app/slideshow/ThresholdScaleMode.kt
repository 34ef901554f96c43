package app.slideshow

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size

internal class ThresholdScaleMode : ScaleMode() {
    override fun computeRect(bitmap: Bitmap, viewport: Size): Rect {
        val dst = Rect(0, 0, viewport.width, viewport.height)
        val ratio = bitmap.height.toFloat() / bitmap.width
        // The thresholds test only the bitmap's own height/width ratio, never the viewport's. A
        // ratio of exactly 16/9 takes the same branch as the ratios just below it.
        if (ratio < 1f / 0.625f) {// = 1.6f
            adjustVertical(viewport, ratio, dst)
        } else if (ratio <= 16f / 9f) { // 1.7777
            adjustHorizontal(viewport, ratio, dst)
        } else if (ratio > 2f) {
            adjustHorizontal(viewport, ratio, dst)
        } else if (ratio > 16f / 9f) { // 1.7777
            adjustVertical(viewport, ratio, dst)
        }

        return dst
    }
}
