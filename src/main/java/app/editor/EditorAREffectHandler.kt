/*
 * Supplies AR mask effects to the editor from a repository and tracks which masks are still
 * downloading. prepareData fetches effects and attaches ResultObserver. The repository LiveData
 * then feeds effectsData, which turns each successful load into Effect items filtered and ordered
 * by name. downloadEffect adds a name to selectedNames, which remaps the list so that item shows
 * as downloading. It then launches the repository download and removes the name on the main thread
 * when the download returns. Load errors and download errors both reach errorsData.
 */
package app.editor

import app.analytics2.ExternalEventDispatcher
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.URLUtil
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.Effect
import app.dispatch.DispatcherHolder
import app.effects.ui.ArEffectsViewModel
import app.effects.ui.StringListProvider
import app.ui2.SingleEvent
import app.core.ext.sortWithOrder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import app.editor2.StringIndexResolver
import ar.renrenix.ArEffectRepository

class EditorAREffectHandler(
        context: Context,
        private val arEffectsRepository: ArEffectRepository,
        effectsProvider: StringListProvider,
        private val effectProvider: StringListProvider,
        private val effectPositions: StringIndexResolver,
        dispatcher: ExternalEventDispatcher,
) : ArEffectsViewModel(
        context,
        effectsProvider,
        dispatcher
) {

    /**
     * Effects with this exact name are dropped in mapToEffects.
     */
    val categoryName = "Beauty"

    val arEffects: LiveData<EffectsLoadingResult<List<ArEffect>>> = arEffectsRepository.effectsLiveData

    /**
     * Gives an empty list before any value arrives, while loading and after an error, so callers
     * never see null.
     */
    internal fun currentArEffects(): List<ArEffect> {
        return arEffects.value
                ?.let {
                    (it as? EffectsLoadingResult.Success)?.effects
                }
                ?: emptyList()
    }

    /**
     * Names of masks whose download is in progress; mapToEffects reads it to set each item's
     * isDownloading flag.
     */
    val selectedNames: MutableLiveData<Set<String>> = MutableLiveData()

    /**
     * Remapped from two sources: a new successful load from the repository, or any change to the
     * downloading names, which reuses the last loaded effects.
     */
    val effectsData = MediatorLiveData<List<Effect>>().apply {
        addSource(arEffects, LambdaObserver(EffectsLoadedHandler(this, this@EditorAREffectHandler)))
        addSource(selectedNames, LambdaObserver(SelectedEffectsHandler(this, this@EditorAREffectHandler)))
    }


    private val errors = MutableLiveData<SingleEvent<Exception>>()

    /**
     * Merges repository load failures with download failures from errors into one stream of
     * one-shot events.
     */
    val errorsData = MediatorLiveData<SingleEvent<Exception>>().apply {
        addSource(arEffects, LambdaObserver(EffectsErrorMapper(this)))
        addSource(errors, LambdaObserver(ErrorForwarder(this)))
    }

    /**
     * Kept in a field so the same observer instance is the one attached in prepareData.
     */
    private val arEffectsObserver = ResultObserver(this)

    /**
     * Keeps only typeId 1001 and drops the names Beauty, XYScanner and Background, then orders the
     * rest by the name list from effectProvider. For example, effects A(1001), Beauty(1001) and
     * B(2) yield only A.
     */
    internal fun mapToEffects(list: List<ArEffect>): ArrayList<Effect> {
        return list.filter { ar ->
            ar.typeId == 1001 &&
                    ar.name != categoryName &&
                    ar.name != "XYScanner" && ar.name != "Background"
        }
            .sortWithOrder(
                order = effectProvider.provide(),
                selector = EffectNameSelector
            )
            .map {
                // A network-url preview is parsed as is; any other preview is taken as a file
                // path; a null preview becomes Uri.EMPTY.
                Effect(
                    title = it.name,
                    typeId = it.typeId,
                    effectUri = Uri.parse(it.uri),
                    previewUri =
                            if (URLUtil.isNetworkUrl(it.preview)) it.preview?.toUri() ?: Uri.EMPTY
                            else it.preview?.let { preview -> File(preview).toUri() } ?: Uri.EMPTY,
                    provider = ArEffectProvider(it),
                    isDownloading = it.name in currentSelectedNames()
                )
            }.toCollection(ArrayList())
    }

    fun currentSelectedNames(): Set<String> {
        return selectedNames.value ?: emptySet()
    }

    /**
     * Only forwards to the inherited logMaskEvent with the fixed source "editor".
     */
    fun applyMask(event: String?, maskName: String) {
        logMaskEvent(event, maskName, "editor")
    }

    suspend fun downloadEffect(
            maskName: String,
            coroutineScope: CoroutineScope
    ) {
        // A second request for a name already downloading returns without starting another
        // download.
        if (maskName in currentSelectedNames()) {
            return
        }

        // Adding the name makes effectsData remap with this mask marked as downloading.
        selectedNames.postValue(currentSelectedNames() + maskName)

        delay(300)

        // The download runs on the IO dispatcher; this function returns once it is launched, not
        // when it ends.
        coroutineScope.launch(DispatcherHolder.instance.ioDispatcher) {
            // The lookup uses the effects loaded at this moment, so an unknown name ends the
            // coroutine with an exception before any download.
            val effect = currentArEffects().find { it.name == maskName }
            if (effect == null) {
                throw java.lang.IllegalArgumentException("Mask with $maskName name is not present in list")
            }
            val loadingResult = arEffectsRepository.downloadEffect(effect)

            // LiveData.setValue must run on the main thread and this coroutine is on the IO
            // dispatcher, so the removal is posted; it happens after both success and failure.
            Handler(Looper.getMainLooper()).post { selectedNames.value = currentSelectedNames() - maskName }

            // A failure reaches errorsData through errors; a success is only logged as
            // mask_downloaded.
            if (loadingResult is EffectsLoadingResult.Error) {
                errors.postValue(SingleEvent(loadingResult.exception))
            } else {
                applyMask("mask_downloaded", maskName)
            }
        }
    }

    /**
     * The fetch completes before observing, and observeForever delivers the current value at once,
     * so the observer also sees a result stored during the fetch.
     */
    suspend fun prepareData() {
        arEffectsRepository.fetchEffects()
        arEffects.observeForever(arEffectsObserver)
    }

    /**
     * Wraps a function object as a LiveData observer; equality and hash follow the wrapped
     * function, so two wrappers of the same function instance compare equal.
     */
    private class LambdaObserver<T>(
        private val function: (T) -> Unit
    ) : Observer<T> {

        override fun onChanged(value: T) {
            function(value)
        }

        override fun equals(other: Any?): Boolean {
            if (other == null || other !is LambdaObserver<*>) return false

            return function == other.function
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
