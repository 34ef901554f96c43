package ly.img.android.pesdk.utils

import android.graphics.Rect

/**
 * A rectangle that points relative to it (0..1 on each axis) are mapped into. [sizeScale] is the
 * longer side, which a brush size is a share of.
 */
class RelativeContext(rect: Rect) {
    val left: Double = rect.left.toDouble()
    val top: Double = rect.top.toDouble()
    val width: Double = rect.width().toDouble()
    val height: Double = rect.height().toDouble()

    val sizeScale: Double get() = Math.max(width, height)

    /** Maps the relative point (x, y) in place into the rectangle's coordinates. */
    fun mapPoint(point: FloatArray) {
        point[0] = (left + point[0] * width).toFloat()
        point[1] = (top + point[1] * height).toFloat()
    }
}
