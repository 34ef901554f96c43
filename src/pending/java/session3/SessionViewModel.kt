package session3

import androidx.lifecycle.l1_2
import androidx.lifecycle.p0_2
import androidx.lifecycle.q0_2
import androidx.lifecycle.r0_2
import app.export.ExportState
import app.export.ExportViewController
import kotlin.jvm.internal.FunctionAdapter

/**
 * The controller's state is registered before the idle source, and each is wrapped in its own
 * forwarder.
 */
class SessionViewModel(@JvmField val source: ExportViewController) : l1_2() {
    init {
        val idleState = q0_2<ExportState>(ExportState.Idle)
        val mediator = p0_2<ExportState>()
        val state = source.getState()
        mediator.m(state, ObserverWrapper(SessionForwarder(mediator)))
        mediator.m(idleState, ObserverWrapper(StateForwarder(mediator)))
    }

    class SessionForwarder(private val mediator: p0_2<ExportState>) : Function1<Any?, Unit> {
        override fun invoke(p0: Any?) {
            // Anything that is not an ExportState makes this cast throw ClassCastException.
            mediator.l(p0 as ExportState)
        }
    }

    class StateForwarder(private val mediator: p0_2<ExportState>) : Function1<Any?, Unit> {
        override fun invoke(p0: Any?) {
            // Only ExportState.Idle passes this cast, and any other value throws
            // ClassCastException.
            mediator.l(p0 as ExportState.Idle)
        }
    }

    class ObserverWrapper(private val function: Function1<Any?, Unit>) : r0_2<Any?>, FunctionAdapter {
        override fun a(o: Any?) { function.invoke(o) }
        override val functionDelegate: Function<*>
            get() = function
        /**
         * Two wrappers are equal when they hold the same function, so wrapping one forwarder twice
         * gives equal observers.
         */
        override fun equals(other: Any?): Boolean = other is r0_2<*> && other is FunctionAdapter && function == other.functionDelegate
        /**
         * Hashes the wrapped function to stay consistent with equals.
         */
        override fun hashCode(): Int = function.hashCode()
    }
}
