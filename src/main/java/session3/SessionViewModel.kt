/*
 * Merges an export controller's state stream with a constant idle value into one observable state
 * for the UI. At construction the mediator subscribes to the controller's state and to a local
 * holder seeded with ExportState.Idle, and each source forwards every value it emits straight into
 * the mediator. The idle holder is never kept or updated afterwards, so it only ever contributes
 * its initial Idle.
 */
package session3

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.export.ExportState
import app.export.ExportViewController
import kotlin.jvm.internal.FunctionAdapter

class SessionViewModel(@JvmField val source: ExportViewController) : ViewModel() {
    @JvmField val mediator = MediatorLiveData<ExportState>()

    init {
        val idleState = MutableLiveData<ExportState>(ExportState.Idle)
        val state = source.getState()
        mediator.addSource(state, ObserverWrapper(SessionForwarder(mediator)))
        mediator.addSource(idleState, ObserverWrapper(StateForwarder(mediator)))
    }

    class SessionForwarder(private val mediator: MediatorLiveData<ExportState>) : Function1<Any?, Unit> {
        override fun invoke(state: Any?) {
            mediator.value = state as ExportState
        }
    }

    class StateForwarder(private val mediator: MediatorLiveData<ExportState>) : Function1<Any?, Unit> {
        override fun invoke(state: Any?) {
            mediator.value = state as ExportState.Idle
        }
    }

    class ObserverWrapper(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(value: Any?) { function.invoke(value) }
        override fun getFunctionDelegate(): Function<*> = function
        /**
         * Equality delegates to the wrapped function, so two wrappers around the same forwarder
         * instance are equal and hash alike.
         */
        override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        override fun hashCode(): Int = function.hashCode()
    }
}
