/*
 * Copies each error event unchanged into the merged error LiveData it was built with.
 */
package app.editor

import androidx.lifecycle.MediatorLiveData
import app.ui2.SingleEvent

internal class ErrorForwarder(
    private val errorLiveData: MediatorLiveData<SingleEvent<Exception>>
) : (SingleEvent<Exception>) -> Unit {

    override operator fun invoke(e: SingleEvent<Exception>) {
        errorLiveData.value = e
    }
}
