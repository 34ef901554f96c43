package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper

/**
 * Calls its listeners with its value on the main thread once a timer runs out, such as a bar that
 * hides itself a while after the last touch. delay() moves a running timer on; a stopped one stays.
 */
class DelayedTrigger<T : Enum<*>?>(private val value: T) {

    interface Listener {
        fun onTrigger(uiHidden: Enum<*>?)
    }

    val listeners = ArrayList<Listener>()

    private val handler = Handler(Looper.getMainLooper())

    private var running = false

    private val trigger = Runnable {
        running = false
        listeners.toList().forEach { it.onTrigger(value) }
    }

    /** Starts the timer again, to run out after the milliseconds. */
    fun startTimer(millis: Long) {
        handler.removeCallbacks(trigger)
        running = true
        handler.postDelayed(trigger, millis)
    }

    /** A running timer runs out the milliseconds from now instead. */
    fun delay(millis: Long) {
        if (running) startTimer(millis)
    }
}
