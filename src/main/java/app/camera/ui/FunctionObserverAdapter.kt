/*
 * Adapts a one-argument function into a LiveData Observer that forwards each value to it. Equality
 * and hash code follow the wrapped function, and any Observer that is also a FunctionAdapter with
 * an equal delegate counts as equal.
 */
package app.camera.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter<T>(private val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        val shouldEqual = other is Observer<*> && other is FunctionAdapter
        return shouldEqual && function.equals((other as FunctionAdapter).functionDelegate)
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
