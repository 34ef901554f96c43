/*
 * Posts a new SingleEvent when effects or thumbnail metadata change, but only while the effect
 * list is non-empty and the metadata is non-null, so either source can complete the pair.
 */
package app.objecteditor.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import app.ui2.SingleEvent
import androidx.lifecycle.Observer
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

class EffectsMediatorLiveData(viewModel: ObjectEffectEditorViewModel) : MediatorLiveData<SingleEvent<Unit>>() {

    var effects: List<ObjectEffect> = emptyList()
    var thumbsMeta: ResultVideoThumbsMeta? = null

    init {
        addSource(viewModel.effectsLiveData, Observer { result: List<ObjectEffect> ->
            effects = result
            if (effects.isNotEmpty() && thumbsMeta != null) {
                value = SingleEvent(Unit)
            }
        })
        // Equal metadata values in a row are filtered out, so only a real change can fire from
        // here; effect list updates are not filtered and can fire again.
        addSource(viewModel.thumbsLiveData.distinctUntilChanged(), Observer { meta: ResultVideoThumbsMeta? ->
            thumbsMeta = meta
            if (effects.isNotEmpty() && thumbsMeta != null) {
                value = SingleEvent(Unit)
            }
        })
    }
}
