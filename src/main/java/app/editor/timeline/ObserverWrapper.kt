/*
 * Adapts a plain Kotlin function to a LiveData Observer that forwards each value to it. Equality
 * and hash follow the wrapped function, so two wrappers of the same lambda compare equal and can
 * be matched when removing an observer.
 */
package app.editor.timeline

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
