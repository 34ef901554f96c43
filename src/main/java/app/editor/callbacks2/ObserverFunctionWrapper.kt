/*
 * Adapts a Kotlin function into a LiveData observer and makes equals and hashCode follow the
 * wrapped function, so a fresh wrapper around the same function matches an earlier one.
 */
package app.editor.callbacks2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionWrapper<T>(private val callback: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        callback(value)
    }

    override fun getFunctionDelegate(): Function<*> = callback

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            val thisFunction = callback
            val thatFunction = other.getFunctionDelegate()
            return thisFunction == thatFunction
        }
        return false
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }
}
