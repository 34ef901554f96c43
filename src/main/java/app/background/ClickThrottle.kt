/*
 * Lets a click through only when more than 500 ms have passed since the last accepted click, using
 * the elapsed-realtime clock.
 */
package app.background

import android.os.SystemClock
import android.view.View

class ClickThrottle : TouchFeedbackHandler {
    private val intervalMs = 500
    private var lastClickTime = 0L

    override fun setOnClick(view: View, onClick: (View) -> Unit) {
        if (isEnabled()) {
            lastClickTime = SystemClock.elapsedRealtime()
            onClick(view)
        }
    }

    override fun isEnabled(): Boolean =
        SystemClock.elapsedRealtime() - lastClickTime > intervalMs

    /**
     * Stores the given time as the last click time, which moves the start of the 500 ms throttle
     * window.
     */
    override fun vibrate(lastClickTime: Long) {
        this.lastClickTime = lastClickTime
    }
}
