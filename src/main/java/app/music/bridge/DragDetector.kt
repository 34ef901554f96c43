/*
 * Turns a touch stream into drag callbacks. It records where the followed pointer went down and
 * ignores movement until that pointer has moved more than 5 pixels on either axis. After that it
 * reports every move. When the followed pointer lifts while others stay down, it follows another
 * pointer instead; up or cancel clears the state.
 */
package app.music.bridge

import android.view.MotionEvent
import kotlin.math.abs

class DragDetector(val dragListener: DragListener) :
    MultiTouchDetector() {
    var lastX = 0f
    var lastY = 0f
    var pointerId = -1
    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                pointerId = event.getPointerId(0)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> reset()
            MotionEvent.ACTION_POINTER_UP -> {
                // Picks the lowest-index pointer other than the one lifting and restarts the drag
                // origin at its position.
                val otherIndex = findOtherPointerIndex(-1, event.actionIndex, event)
                if (otherIndex >= 0) {
                    lastX = event.getX(otherIndex)
                    lastY = event.getY(otherIndex)
                    pointerId = event.getPointerId(otherIndex)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val index = event.findPointerIndex(pointerId)
                if (index != -1) {
                    val x = event.getX(index)
                    val y = event.getY(index)
                    // lastX and lastY are set only on down or on a pointer switch, so dx and dy
                    // are the total offset from that origin: down at x 10 and a move to x 40 gives
                    // dx 30, not the step since the previous move.
                    val dx = x - lastX
                    val dy = y - lastY
                    // Once the threshold is crossed, tracking stays on until reset, so later small
                    // moves are still reported.
                    if (!tracking && (abs(dx) > 5 || abs(dy) > 5)) {
                        tracking = true
                    }
                    if (tracking) {
                        dragListener.onDrag(dx, dy, event.rawX, event.rawY)
                    }
                }
            }
        }
    }

    interface DragListener {
        fun onDrag(dx: Float, dy: Float, rawX: Float, rawY: Float)
    }

    override fun reset() {
        super.reset()
        pointerId = -1
        lastX = 0f
        lastY = 0f
    }
}
