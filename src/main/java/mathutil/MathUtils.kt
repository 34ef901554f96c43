package mathutil

import kotlin.math.ceil

/**
 * Number helpers of the editor.
 */
object MathUtils {
    /** The smallest whole number not below the value. */
    @JvmStatic
    fun roundUp(value: Float): Int = ceil(value.toDouble()).toInt()
}
