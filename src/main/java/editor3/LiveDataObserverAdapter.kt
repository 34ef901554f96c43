/*
 * Adapts a Kotlin function to a LiveData Observer, so the callback runs on each change. Equality
 * and hash come from the wrapped function, so two adapters around the same function compare equal.
 */
package editor3

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter<T>(
    private val callback: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun onChanged(t: T) {

        callback(t)

    }

    override fun getFunctionDelegate(
    ): Function<*> {

        return callback
    }

    override fun equals(
        other: Any?
    ): Boolean {

        // Only an observer that also exposes a function delegate equal to this callback counts as
        // equal; anything else, including null, does not.
        if (other is Observer<*>) {

            if (other is FunctionAdapter) {

                val adapterFunction = other.getFunctionDelegate()

                return callback == adapterFunction
            }

        }

        return false
    }

    override fun hashCode(): Int {

        return callback.hashCode()

    }

}
