/*
 * Turns a failed effects load into a one-shot error event on the given LiveData; success and other
 * results leave it unchanged. Setting value requires the main thread.
 */
package app.editor

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import androidx.lifecycle.MediatorLiveData
import app.ui2.SingleEvent
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult

internal class EffectsErrorMapper(
    private val errorLiveData: MediatorLiveData<SingleEvent<Exception>>
) : (EffectsLoadingResult<List<ArEffect>>) -> Unit {

    override operator fun invoke(result: EffectsLoadingResult<List<ArEffect>>) {
        if (result is EffectsLoadingResult.Error) {
            errorLiveData.value = SingleEvent(result.exception)
        }
    }
}
