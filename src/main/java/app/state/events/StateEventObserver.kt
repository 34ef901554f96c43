/*
 * Ties an object, held weakly, to the handler maps of a CallRegistry and to a StateHandler, and
 * serves as the CallContext passed to those handlers. On creation it runs the registry's init call
 * if the object is still reachable. post schedules callbacks on the main looper and keeps at most
 * one pending Runnable per callback in a map locked on itself. Once the object is collected,
 * posted callbacks are skipped.
 */
package app.state.events

import android.os.Handler
import android.os.Looper
import events.CallContext
import events.CallRegistry

import java.lang.ref.WeakReference

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

class StateEventObserver(
        obj: Any,
        registrations: CallRegistry,
        private val initStates: HashSet<String>,
        private val stateHandler: StateHandler
) : CallContext {
    /**
     * Weak, so this observer does not keep the object alive.
     */
    private val instanceRef: WeakReference<Any> = WeakReference(obj)

    val instance: Any?
        get() = instanceRef.get()

    val callbacks: Map<String, CallRegistry.CallHandler?> = registrations.synchronyCalls

    val workerCallbacks: Map<String, CallRegistry.CallHandler?> = registrations.workerThreadCalls

    val mainCallbacks: Map<String, CallRegistry.CallHandler?> = registrations.mainThreadCalls


    private val pendingDispatches = hashMapOf<CallContext.StateCallback, Runnable>()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    init {
        instance?.let {
            registrations.initCall?.call(this, it, false)
        }
    }

    /**
     * Answers only from the initStates set given at construction.
     */
    override fun hasEvent(event: String): Boolean = event in initStates

    override fun <T> getStateModel(type: Class<T>): T {
        return stateHandler.getStateModel(type)
    }

    override fun post(delay: Int, target: Any, callback: CallContext.StateCallback) {
        // one pending run per callback on the main thread; posting it again moves it to the new
        // time
        synchronized(pendingDispatches) {
            pendingDispatches.remove(callback)?.let { mainHandler.removeCallbacks(it) }
            val run = Runnable {
                // Drops its own entry first, so the map lists only runs that are still waiting.
                synchronized(pendingDispatches) { pendingDispatches.remove(callback) }
                instance?.let { callback.call(this, it) }
            }
            pendingDispatches[callback] = run
            // The delay is in milliseconds.
            mainHandler.postDelayed(run, delay.toLong())
        }
    }

}
