package mathutil

import kotlin.math.ceil

/**
 * Number helpers of the editor.
 */
object MathUtils {
    /** The smallest whole number not below the value. */
    @JvmStatic
    fun roundUp(value: Float): Int = ceil(value.toDouble()).toInt()

    /** A percentage as a whole number from 0 to 100. */
    @JvmStatic
    fun clamp(percent: Float): Int = percent.toInt().coerceIn(0, 100)
}
