package app.view

import androidx.lifecycle.LiveData
import app.view.DurationFormatterFactory.observeAsLiveData

/**
 * Passes on only the values of this LiveData that are not null; a null value is skipped and the
 * last non-null one stays.
 */
fun <T> LiveData<T>.nonNull(): LiveData<T> = observeAsLiveData()
