package app.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Passes on only the values of this LiveData that are not null; a null value is skipped and the
 * last non-null one stays.
 */
fun <T> LiveData<T>.nonNull(): LiveData<T> = MediatorLiveData<T>().also { result ->
    result.addSource(this) { value -> if (value != null) result.value = value }
}
