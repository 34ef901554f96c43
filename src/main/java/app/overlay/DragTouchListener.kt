/*
 * Reports pointer drags to BlurDragCallback. Down sets pressed and starts the drag, and up or
 * cancel clears it and ends the drag. Moves are not forwarded directly: a copy of the latest event
 * is kept, and a runnable posted on the handler reports its raw coordinates. That runnable reposts
 * itself every 30 ms while pressed, so a finger held still keeps reporting the same point.
 */
package app.overlay

import android.annotation.SuppressLint
import android.os.Handler
import android.view.MotionEvent
import android.view.View

class DragTouchListener(val callback: BlurEffectView.BlurDragCallback) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The framework reuses the passed event, so a copy is kept and the previous copy is
        // recycled first.
        lastEvent?.recycle()
        lastEvent = MotionEvent.obtain(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                callback.onDragStart()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Clearing pending runs first means each move triggers one immediate report, which
                // restarts the 30 ms loop.
                handler.removeCallbacksAndMessages(null)
                handler.post(DragRunnable())
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressed = false
                callback.onDragEnd()
                return true
            }
        }
        return true
    }

    /**
     * Also read by BlurEffectView's start/end check.
     */
    var pressed: Boolean = false
    private var lastEvent: MotionEvent? = null
    /**
     * The no-argument Handler binds to the creating thread's Looper, so runnables run on that
     * thread.
     */
    private val handler = Handler()

    interface DragCallback {
        fun onDragStart()
        fun onDrag(rawX: Float, rawY:Float)
        fun onDragEnd()
    }

    inner class DragRunnable : Runnable {
        override fun run() {
            val event = lastEvent ?: return

            // Stops the loop once up or cancel has cleared pressed.
            if (!pressed) return
            if (event.actionMasked != MotionEvent.ACTION_MOVE) return

            val x = event.x
            val y = event.y
            val rawX = event.rawX
            val rawY = event.rawY
            callback.onDrag(rawX,rawY)

            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(DragRunnable(), 30)
        }

    }
}
