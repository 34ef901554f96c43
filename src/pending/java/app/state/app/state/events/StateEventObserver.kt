package app.state.events

import calls.CallContext
import calls.CallRegistry

import java.lang.ref.WeakReference

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.utils.p0_2

class StateEventObserver(
        obj: Any,
        registrations: ImglyEventDispatcher.a_2,
        private val initStates: HashSet<String>,
        private val stateHandler: StateHandler
) : CallContext, p0_2.b_2<CallContext.StateCallback> {
    /**
     * Held weakly so this observer does not keep obj alive; once it is collected, every call is
     * skipped.
     */
    private val instanceRef: WeakReference<Any> = WeakReference(obj)

    val instance: Any?
        get() = instanceRef.get()

    val callbacks: Map<String, CallRegistry.CallHandler?> = registrations.b

    val workerCallbacks: Map<String, CallRegistry.CallHandler?> = registrations.c

    val mainCallbacks: Map<String, CallRegistry.CallHandler?> = registrations.d


    private val pendingDispatches = hashMapOf<CallContext.StateCallback, p0_2<CallContext.StateCallback>>()

    /**
     * The init handler runs only if obj is still reachable.
     */
    init {
        instance?.let {
            registrations.initCall.call(this, it, false)
        }
    }

    override fun isInitialState(stateName: String): Boolean = stateName in initStates

    override fun <StateClass : StateObservable<*>> getState(clazz: Class<StateClass>): StateClass {
        return stateHandler.i(clazz)
    }

    override fun a(rawCallback: CallContext.StateCallback) {
        instance?.let {
            rawCallback.call(this, it)
        }
    }

    override fun schedule(delay: Int, rawObject: Any, callback: CallContext.StateCallback) {
        // one dispatcher per callback, its thread is started only once
        val dd = pendingDispatches[callback]
            ?: p0_2<CallContext.StateCallback>().also {
                it.c = this
                pendingDispatches[callback] = it
            }

        // The delay is in milliseconds, so 200 gives a time 200 ms from now; each call overwrites
        // the stored time.
        dd.b = System.currentTimeMillis() + delay
        dd.e.b(callback, false)

        // Started only while dd.a is unset, so repeated scheduling reuses it.
        if (dd.a == null) {
            dd.a = dd.c_2()
            dd.a?.start()
        }
    }
}
