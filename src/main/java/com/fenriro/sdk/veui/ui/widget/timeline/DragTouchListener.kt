/*
 * Turns touches on one externally chosen view into drag callbacks. While the latest event is a
 * move, a runnable repeats onDragMove every 30 ms, and up or cancel ends the drag.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.os.Handler
import android.view.MotionEvent
import android.view.View

class DragTouchListener(val callback: DragCallback) : View.OnTouchListener {

    var touchedView: View? = null
    private var lastEvent: MotionEvent? = null
    private val handler = Handler()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only the view stored in touchedView is handled, so it must be set before that view's
        // events arrive.
        if (v != touchedView) return false

        // The event is copied because the system reuses it. The previous copy is recycled so the
        // runnable always reads the newest event.
        lastEvent?.recycle()
        lastEvent = MotionEvent.obtain(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                touchedView?.let {
                    if (isTouching) callback.onDragEnd(it, event.rawY)
                }
                touchedView = null
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                with(handler) {
                    // Clearing first keeps a single repeat loop alive, so a burst of moves never
                    // stacks runnables.
                    removeCallbacksAndMessages(null)
                    post(DragRepeatRunnable())
                }
                return true
            }
        }

        return isTouching
    }

    val isTouching: Boolean get() = touchedView != null

    interface DragCallback {
        fun onDragStart(view: View)
        fun onDragMove(view: View, x: Float, y: Float)
        fun onDragEnd(view: View, yPosition: Float)
    }

    inner class DragRepeatRunnable : Runnable {
        override fun run() {
            val event = lastEvent ?: return
            val view = touchedView ?: return
            if (MotionEvent.ACTION_MOVE != event.actionMasked) return

            callback.onDragMove(view, event.rawX, event.rawY)

            with(handler) {
                removeCallbacksAndMessages(null)
                postDelayed(DragRepeatRunnable(), 30)
            }
        }
    }
}
