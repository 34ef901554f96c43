/*
 * Wraps a function as a lifecycle Observer that passes each new value to it, taking equality and
 * hash code from the wrapped function rather than from the adapter.
 */
package app.camera.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** Observer that forwards every change to [function]. */
class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        var equal = false
        // Any object that is both an Observer and a function adapter matches when its delegate
        // equals this function, so two adapters around one function compare equal.
        if (other is Observer<*> && other is FunctionAdapter) {
            equal = function == other.getFunctionDelegate()
        }
        return equal
    }

    override fun hashCode(): Int = function.hashCode()
}
