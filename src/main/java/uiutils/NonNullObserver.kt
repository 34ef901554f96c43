package uiutils

import androidx.lifecycle.Observer

/**
 * Passes each value on to [onChanged], skipping nulls, so a handler of a LiveData that starts
 * empty sees only the values that were set.
 */
class NonNullObserver<T>(private val onChanged: (T) -> Unit) : Observer<T?> {
    override fun onChanged(value: T?) {
        if (value != null) {
            onChanged.invoke(value)
        }
    }
}
