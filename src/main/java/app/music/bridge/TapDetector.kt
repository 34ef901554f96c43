/*
 * Reports a tap when a touch lifts before the first pointer has drifted more than 5 pixels on
 * either axis from where it went down. It keeps its own state and never calls the base pairing
 * logic.
 */
package app.music.bridge

import android.view.MotionEvent
import kotlin.math.abs

class TapDetector(val listener: TapListener) : MultiTouchDetector() {
    var moved = false
    var downX = 0f
    var downY = 0f
    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_UP -> {
                if (!moved) listener.onTap()
            }

            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - downX) > 5 || abs(event.y - downY) > 5) {
                    moved = true
                }
            }
        }
    }

    interface TapListener {
        fun onTap()
    }
}
