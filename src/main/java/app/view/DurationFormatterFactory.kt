/*
 * Wraps a LiveData in a MediatorLiveData that forwards each non-null value from the source and
 * drops nulls.
 */
package app.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

object DurationFormatterFactory {

    /**
     * @receiver LiveData to observe
     * */
    fun <T> LiveData<T>.observeAsLiveData(): MediatorLiveData<T> {
        return MediatorLiveData<T>().apply {
            addSource(this@observeAsLiveData,
                Observer { data ->
                    data?.let {
                        // The source only delivers values while the mediator has an active
                        // observer.
                        setValue(data)
                    }
                }
            )
        }
    }
}
