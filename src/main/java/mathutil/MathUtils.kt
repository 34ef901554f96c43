package mathutil

import kotlin.math.ceil
import kotlin.math.hypot

/**
 * Number helpers of the editor.
 */
object MathUtils {
    @JvmStatic
    fun roundToInt(value: Float): Int = Math.round(value)

    /** The smallest whole number not below the value. */
    @JvmStatic
    fun roundUp(value: Float): Int = ceil(value.toDouble()).toInt()

    /** A percentage as a whole number from 0 to 100. */
    @JvmStatic
    fun clamp(percent: Float): Int = percent.toInt().coerceIn(0, 100)

    /** A side of a bitmap for a length in pixels: rounded up, at least 1. */
    @JvmStatic
    fun toBitmapSize(length: Float): Int = ceil(length.toDouble()).toInt().coerceAtLeast(1)

    /** The nearest whole number. */
    @JvmStatic
    fun round(value: Double): Long = Math.round(value)

    /** The distance between two points. */
    @JvmStatic
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float = hypot(x2 - x1, y2 - y1)
}
