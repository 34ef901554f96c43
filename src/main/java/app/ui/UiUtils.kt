/*
 * Holds stateless helpers for a UI layer: clock readings on small instances, plus static routines
 * for Android color matrices, array filling, snap-point position mapping, rectangle edge clamping,
 * view lookup, geometry, and small set and string utilities. The two snap routines share one
 * layout of sorted snap points with a slot twice halfAdaptiveSlotSize wide around each.
 * calculateSnapOffset spreads a position into that layout. findSnapPointForFling maps a layout
 * position back and snaps it to a point when it falls within a slot. No method keeps state between
 * calls.
 */
package app.ui

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import java.util.Arrays
import java.util.Collections
import kotlin.math.roundToInt

open class UiUtils {

    /**
     * Counts from boot, including deep sleep, and never goes backwards, so it suits measuring
     * intervals.
     */
    fun getElapsedRealtimeMillis(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Wall-clock time, which can be changed externally; the elapsed-realtime reading is the one
     * for durations.
     */
    fun getCurrentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    companion object {

        /**
         * The three instances are distinct objects, but the class has no fields, so they behave
         * the same.
         */
        @JvmField
        val tertiaryInstance: UiUtils = UiUtils()

        @JvmField
        val secondaryInstance: UiUtils = UiUtils()

        @JvmField
        val defaultInstance: UiUtils = UiUtils()

        @JvmStatic
        fun setSaturationMatrix(saturation: Float, out: FloatArray) {
            // Zeroing the whole array keeps the offset column (indices 4, 9, 14, 19) at zero; out
            // needs at least 19 entries or the writes below throw.
            Arrays.fill(out, 0, out.size, 0.0F)
            // Indices 0, 6, 12 and 18 form the diagonal of the 4x5 row-major ColorMatrix layout,
            // so alpha (18) passes through unchanged.
            out[0] = 1.0F
            out[12] = 1.0F
            out[6] = 1.0F
            out[18] = 1.0F
            // Luminance weights are scaled by 1 - saturation: at 1 the matrix is identity, and at
            // 0 each color row becomes 0.213, 0.715, 0.072 (greyscale); at 0.5, out[0] = 0.1065 +
            // 0.5 = 0.6065.
            val inverseSat: Float = 1 - saturation
            val r: Float = 0.213F * inverseSat
            val g: Float = 0.715F * inverseSat
            val b: Float = inverseSat * 0.072F
            out[0] = r + saturation
            out[1] = g
            out[2] = b
            out[5] = r
            out[6] = g + saturation
            out[7] = b
            out[10] = r
            out[11] = g
            out[12] = b + saturation
        }

        @JvmStatic
        fun identityColorMatrix(): FloatArray {
            return floatArrayOf(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F)
        }

        @JvmStatic
        fun fillByDoubling(out: ShortArray) {
            val length: Int = out.size
            if (length > 0) {
                // Each pass copies the filled prefix onto the next block, doubling it, so the
                // array ends as all zeros; for length 5 the filled count goes 1, 2, 4, then one
                // last element is copied. An empty array is left untouched.
                out[0] = 0.toShort()
            }
            var filled: Int = 1
            while (filled < length) {
                System.arraycopy(out, 0, out, filled, Math.min(length - filled, filled))
                filled += filled
            }
        }

        // Snaps a position to the surrounding snap points; didApplyLoopRules[0] is set when it lands on a snap point or edge.
        @JvmStatic
        fun findSnapPointForFling(currentPosition: Float, sortedSnapPoints: FloatArray, halfAdaptiveSlotSize: Float, isLoop: Boolean, didApplyLoopRules: BooleanArray?): Float {
            // sortedSnapPoints must be non-empty and ascending; an empty array throws at index 0.
            var adjustedPosition: Float = currentPosition
            didApplyLoopRules?.set(0, false)
            val first: Float = sortedSnapPoints[0]
            // Before the first point, within half a slot it snaps to that point, and further out
            // it adds half a slot back (points [0,100], half 10: -20 becomes -10, reversing
            // calculateSnapOffset).
            if (first > adjustedPosition) {
                return if (adjustedPosition >= first - halfAdaptiveSlotSize) {
                    didApplyLoopRules?.set(0, true)
                    first
                } else {
                    adjustedPosition + halfAdaptiveSlotSize
                }
            }
            val last: Int = sortedSnapPoints.size - 1
            if (last > 0) {
                var i: Int = 0
                while (true) {
                    val next: Int = i + 1
                    val low: Float = sortedSnapPoints[i]
                    val high: Float = sortedSnapPoints[next]
                    val lowSlot: Float = low + halfAdaptiveSlotSize
                    var highSlot: Float = high - halfAdaptiveSlotSize
                    var comparablePosition: Float
                    var comparableHigh: Float
                    // In loop mode each earlier interval widens the layout by one full slot, so
                    // the position is shifted back by 2·half·i and the interval's upper bounds
                    // grow by one slot.
                    if (isLoop) {
                        highSlot += halfAdaptiveSlotSize * 2.0F
                        comparableHigh = halfAdaptiveSlotSize * 2.0F + high
                        comparablePosition = adjustedPosition - halfAdaptiveSlotSize * 2.0F * i
                    } else {
                        comparableHigh = high
                        comparablePosition = adjustedPosition
                    }
                    // Inside an interval, the central part between the slots is stretched back
                    // onto [low, high] (points [0,100], half 10: 30 gives 20·100/80 = 25, the
                    // reverse of calculateSnapOffset's 25 to 30); a position in an end slot snaps
                    // to that end's point.
                    if (low <= comparablePosition && comparablePosition <= comparableHigh) {
                        return when {
                            lowSlot <= comparablePosition && comparablePosition <= highSlot -> mapRange(comparablePosition, lowSlot, highSlot, low, high)
                            comparablePosition <= lowSlot -> {
                                didApplyLoopRules?.set(0, true)
                                low
                            }
                            else -> {
                                didApplyLoopRules?.set(0, true)
                                high
                            }
                        }
                    }
                    // Intervals 0..last-1 are all checked before the break; the kept position
                    // carries the loop shift of the final interval.
                    if (next >= last) {
                        adjustedPosition = comparablePosition
                        break
                    }
                    i = next
                }
            }
            // Past the last point, a value within three half slots snaps to the last point (points
            // [0,100], half 10: 120 becomes 90, which snaps to 100); otherwise the reduced value
            // is returned (150 becomes 120). A single snap point skips the loop and comes here
            // directly.
            adjustedPosition -= 3.0F * halfAdaptiveSlotSize
            return if (adjustedPosition <= sortedSnapPoints.last()) {
                didApplyLoopRules?.set(0, true)
                sortedSnapPoints.last()
            } else {
                adjustedPosition
            }
        }

        @JvmStatic
        fun clampRectEdge(newY: Float, oldY: Float, reusableRect: Rect) {
            val cy: Int = reusableRect.centerY()
            val avgY: Float = (newY + oldY) / 2
            // Rect.contains is false for an empty rect and excludes bottom, so the rect changes
            // only if it has width and a rounded y lies in [top, bottom).
            if (reusableRect.contains(reusableRect.left, newY.roundToInt()) || reusableRect.contains(reusableRect.left, oldY.roundToInt())) {
                // The half that the average falls in picks the edge: for rect 0..100, newY 30 and
                // oldY 10 average to 20, below the center 50, so top becomes 10.
                if (avgY < cy) {
                    reusableRect.top = oldY.roundToInt()
                } else {
                    reusableRect.bottom = newY.roundToInt()
                }
            }
        }

        // Maps a position between snap points to its offset in the slot layout; loop mode adds the slot widths passed so far.
        @JvmStatic
        fun calculateSnapOffset(position: Float, halfAdaptiveSlotSize: Float, isLoop: Boolean, sortedSnapPoints: FloatArray): Float {
            if (sortedSnapPoints.first() > position) {
                return position - halfAdaptiveSlotSize
            }
            val last: Int = sortedSnapPoints.size - 1
            if (last > 0) {
                var i: Int = 0
                while (true) {
                    val next: Int = i + 1
                    val low: Float = sortedSnapPoints[i]
                    val high: Float = sortedSnapPoints[next]
                    // Interval i is offset by i full slots, and its upper end is widened by one
                    // slot; for [0,100], half 10, i 0 the targets are 10..110.
                    val loopStartOffset: Float = if (isLoop) i * halfAdaptiveSlotSize * 2.0F else 0.0F
                    val correctedLowSnapPoint: Float = low + halfAdaptiveSlotSize + loopStartOffset
                    val correctedHighSnapPoint: Float = high - halfAdaptiveSlotSize + (if (isLoop) halfAdaptiveSlotSize * 2.0F + loopStartOffset else 0.0F)
                    if (low <= position && position <= high) {
                        // The 1e-5 tolerance maps a position on a snap point onto that point (plus
                        // loop offset), not onto the slot edge that mapRange would give.
                        return if (position <= low + 1.0E-5F) {
                            low + loopStartOffset
                        } else if (position >= high - 1.0E-5F) {
                            high + loopStartOffset + if (isLoop) halfAdaptiveSlotSize * 2.0F else 0.0F
                        } else {
                            mapRange(position, low, high, correctedLowSnapPoint, correctedHighSnapPoint)
                        }
                    }
                    if (next >= last) {
                        break
                    }
                    i = next
                }
            }
            // Past the last point, loop mode adds one slot per interval plus half a slot;
            // otherwise the position is returned unchanged.
            return if (isLoop) {
                (sortedSnapPoints.size - 1) * halfAdaptiveSlotSize * 2.0F + position + halfAdaptiveSlotSize
            } else {
                position
            }
        }

        // Maps value from the range [fromLow, fromHigh] linearly onto [toLow, toHigh].
        private fun mapRange(value: Float, fromLow: Float, fromHigh: Float, toLow: Float, toHigh: Float): Float =
            toLow + (value - fromLow) * (toHigh - toLow) / (fromHigh - fromLow)

        @JvmStatic
        fun findDescendantViewById(resId: Int, viewRoot: View?): View? {
            // A null or leaf view yields null; the root itself is never matched, only its children
            // and their subtrees, with the first hit in child order winning.
            if (viewRoot !is ViewGroup) {
                return null
            }
            val viewGroup: ViewGroup = viewRoot
            val N: Int = viewGroup.childCount
            var i: Int = 0
            while (i < N) {
                val v: View? = viewGroup.getChildAt(i).findViewById(resId)
                if (v != null) {
                    return v
                }
                i++
            }
            return null
        }

        @JvmStatic
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            val dx: Float = x1 - x2
            val dy: Float = y1 - y2
            return Math.sqrt((dy * dy + dx * dx).toDouble()).toFloat()
        }

        @JvmStatic
        fun calculateRotationAngle(radius: Float, arcLength: Float): Float {
            // Arc length over circumference, in degrees: radius 10 and arc 15.708 give about 90; a
            // zero radius returns 0.
            return if (radius != 0.0F) {
                (arcLength * 360.0 / (2.0 * Math.PI * radius)).toFloat()
            } else 0.0F
        }

        @JvmStatic
        inline fun <T> setOfOrEmpty(vararg elements: T): Set<T> {
            // Duplicates collapse; with no arguments the empty set is returned.
            return if (elements.size > 0) elements.toSet() else emptySet()
        }

        @JvmStatic
        fun <T> singletonSet(element: T): Set<T> {
            // Immutable one-element set; a null element is accepted.
            return Collections.singleton(element)
        }

        @JvmStatic
        fun <T> linkedSetOf(vararg elements: T): Set<T> {
            // Keeps insertion order and drops later duplicates; the mutable LinkedHashSet is
            // returned behind the read-only Set type.
            val set = LinkedHashSet<T>(elements.size)
            set.addAll(elements)
            return set
        }

        @JvmStatic
        fun copyChars(src: String, destination: CharArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
            // Copies src[startIndex, endIndex) into destination from destinationOffset;
            // out-of-range indices throw.
            src.toCharArray(destination, destinationOffset, startIndex, endIndex)
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, msgTemplate: String?) {
            if (reference == null) {
                // A null msgTemplate still concatenates, giving "null must not be null".
                throw NullPointerException(msgTemplate + " must not be null")
            }
        }

    }
}
