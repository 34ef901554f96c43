/*
 * Provides the pairing logic for two-finger detectors. A first down stores a primary pointer and
 * marks it armed; a second pointer down pairs it with a secondary and starts tracking. A further
 * pointer down while tracking re-pairs around the newest pointer. Up or cancel calls reset, which
 * subclasses override to drop their own state as well.
 */
package app.music.bridge

import android.view.MotionEvent

abstract class MultiTouchDetector {
    var tracking = false
    /**
     * Armed means the primary came from a lone pointer still waiting for a partner; reset leaves
     * it untouched, and the re-pairing branch relies on that when it reads it after calling reset.
     */
    var armed = false
    var primaryPointerId = -1
    var secondaryPointerId = -1

    companion object {
        /**
         * Returns the first pointer index that is neither [firstIndex] nor the index of the
         * pointer with id [secondIndex], or -1 if there is none.
         */
        @JvmStatic
        fun findOtherPointerIndex(secondIndex: Int, firstIndex: Int, event: MotionEvent): Int {
            val pointersCount = event.pointerCount
            val first = event.findPointerIndex(secondIndex)
            var selected = -1
            for (i in 0 until pointersCount) {
                // Returns the lowest qualifying index: with pointers at indices 0, 1 and 2,
                // excluding index 0 and the pointer sitting at index 1 yields 2.
                if (i != firstIndex && i != first) {
                    selected = i
                    break
                }
            }
            return selected
        }
    }

    open fun onTouchEvent(event: MotionEvent) {
        val action = event.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                primaryPointerId = event.getPointerId(0)
                armed = true
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> reset()
            MotionEvent.ACTION_POINTER_DOWN -> {
                val primary = primaryPointerId
                if (tracking) {
                    val lastSecondary = secondaryPointerId
                    reset()
                    // An armed primary is kept; otherwise the previous secondary is promoted, so
                    // the pair becomes that pointer plus the newest one.
                    primaryPointerId = if (armed) primary else lastSecondary
                    secondaryPointerId = event.getPointerId(event.actionIndex)
                    armed = false
                    // Falls back to another live pointer when the chosen primary has already
                    // lifted or is the same as the new one.
                    if (event.findPointerIndex(primaryPointerId) < 0 || primaryPointerId == secondaryPointerId) {
                        primaryPointerId = event.getPointerId(findOtherPointerIndex(secondaryPointerId, -1, event))
                    }
                    tracking = true
                } else {
                    val firstIndex = event.findPointerIndex(primary)
                    val secondIndex = event.actionIndex
                    secondaryPointerId = event.getPointerId(event.actionIndex)
                    if (firstIndex < 0 || firstIndex == secondIndex) {
                        primaryPointerId = event.getPointerId(findOtherPointerIndex(primaryPointerId, -1, event))
                    }
                    armed = false
                    tracking = true
                }
            }
        }
    }

    open fun reset() {
        tracking = false
        primaryPointerId = -1
        secondaryPointerId = -1
    }
}
