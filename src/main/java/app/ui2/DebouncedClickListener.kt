/*
 * Wraps a click action and drops clicks that arrive within debounceInterval milliseconds of the
 * last accepted one.
 */
package app.ui2

import android.os.SystemClock
import android.view.View
import app.view.ClickHandlerLambda

class DebouncedClickListener(private val action: ClickHandlerLambda, val debounceInterval: Int) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(view: View) {
        // Uses uptime since boot, so wall-clock changes don't affect it.
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceInterval) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        action(view)
    }
}
