package tasks

import android.view.View

/**
 * Posted to lay out and redraw [view] once its text size was put back to the smallest size.
 * [kind] tells the posted tasks apart; the views post only kind 2, this redraw.
 */
class WaveRedrawTask(private val view: View, val kind: Int) : Runnable {
    override fun run() {
        view.requestLayout()
        view.invalidate()
    }
}
