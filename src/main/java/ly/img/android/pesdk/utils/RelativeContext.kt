package ly.img.android.pesdk.utils

import android.graphics.Rect

/**
 * A rectangle that points relative to it (0..1 on each axis) are mapped into. The brush renderer
 * reads it under its short names: [a] and [b] the width and height, [c] the size scale (the
 * longer side, which a brush size is a share of), [d] and [e] the left and top.
 */
class RelativeContext(rect: Rect) {
    val left: Double = rect.left.toDouble()
    val top: Double = rect.top.toDouble()
    val width: Double = rect.width().toDouble()
    val height: Double = rect.height().toDouble()

    val a: Double get() = width
    val b: Double get() = height
    val c: Double get() = Math.max(width, height)
    val d: Double get() = left
    val e: Double get() = top

    /** Maps the relative point (x, y) in place into the rectangle's coordinates. */
    fun a(point: FloatArray) {
        point[0] = (left + point[0] * width).toFloat()
        point[1] = (top + point[1] * height).toFloat()
    }
}
