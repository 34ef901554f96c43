/*
 * Delivers one named event to observers in queues, with a runnable and an atomic flag for each of
 * the two dispatch methods on each thread. dispatchEvents walks mainQueue and calls each
 * observer's worker handler for the event. dispatchCallbacks walks workerQueue and calls each
 * observer's main handler for the event. Each pass first clears the flag that matches isMain. It
 * then reads observers by index until null, skips any whose object was collected, and calls e() on
 * the queue in a finally block.
 */
package app.state.events

import java.util.concurrent.atomic.AtomicBoolean

import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.p1_2

class StateEventDispatcher(event: String) {

    val eventName: String = event

    val pendingCallbacks = p1_2<StateEventObserver>()

    private val mainQueue = p1_2<StateEventObserver>()
    private val workerQueue = p1_2<StateEventObserver>()

    /**
     * Each flag is cleared at the start of the dispatch method and thread it belongs to.
     */
    private val workerScheduled = AtomicBoolean(false)
    private val mainScheduled = AtomicBoolean(false)
    private val workerCallbacksScheduled = AtomicBoolean(false)
    private val mainCallbacksScheduled = AtomicBoolean(false)

    private val workerRunnable = object : ThreadUtils.f_2() {
        override fun run() = dispatchEvents(false)
    }
    private val mainRunnable = object : ThreadUtils.f_2() {
        override fun run() = dispatchEvents(true)
    }
    private val workerCallbacksRunnable = object : ThreadUtils.h_2("callWorkerEventsFromMainThread") {
        override fun run() = dispatchCallbacks(false)
    }
    private val mainCallbacksRunnable = object : ThreadUtils.h_2("callWorkerEventsFromMainThread") {
        override fun run() = dispatchCallbacks(true)
    }

    /**
     * isMain picks the flag to clear and is passed on to each handler.
     */
    private fun dispatchEvents(isMain: Boolean) {
        if (isMain) {
            mainScheduled.set(false)
        } else {
            workerScheduled.set(false)
        }

        // When d() is false, no handler runs and e() is not called.
        if (mainQueue.d()) {
            try {
                // walk the queued observers until the list runs out
                var i = 0
                while (true) {
                    // Reads index 0, 1, 2 and so on; with three observers, c(3) returns null and
                    // ends the loop.
                    val me = mainQueue.c(i++) ?: break
                    me.workerCallbacks[eventName]?.let { handler ->
                        me.instance?.let { handler.call(me, it, isMain) }
                    }
                }
            } finally {
                // In finally, so it runs even when a handler throws.
                mainQueue.e()
            }
        }
    }

    private fun dispatchCallbacks(isMain: Boolean) {
        if (isMain) {
            mainCallbacksScheduled.set(false)
        } else {
            workerCallbacksScheduled.set(false)
        }

        if (workerQueue.d()) {
            try {
                // walk the queued observers until the list runs out
                var i = 0
                while (true) {
                    val me = workerQueue.c(i++) ?: break
                    // Observers with no handler for eventName are passed over.
                    me.mainCallbacks[eventName]?.let { handler ->
                        me.instance?.let { handler.call(me, it, isMain) }
                    }
                }
            } finally {
                workerQueue.e()
            }
        }
    }

}
