package app.objecteditor.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import app.ui2.SingleEvent
import com.fenriro.sdk.ve.thumbs.c_2
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/**
 * Fires a one-shot event on each source update, but only while the effects list is non-empty and
 * thumbs metadata is non-null. Until then, updates only cache the values.
 */
class EffectsMediatorLiveData(viewModel: ObjectEffectEditorViewModel) : MediatorLiveData<SingleEvent<Unit>>() {

    var effects: List<ObjectEffect> = emptyList()
    var thumbsMeta: c_2.a_2? = null

    init {
        addSource(viewModel.effectsLiveData, ObjectEffectEditorViewModel.ObserverAdapter { result: List<ObjectEffect> ->
            effects = result
            if (effects.isNotEmpty() && thumbsMeta != null) {
                value = SingleEvent(Unit)
            }
        })
        // distinctUntilChanged stops an equal thumbs value from firing another event.
        addSource(viewModel.thumbsLiveData.distinctUntilChanged(), ObjectEffectEditorViewModel.ObserverAdapter { meta: c_2.a_2? ->
            thumbsMeta = meta
            if (effects.isNotEmpty() && thumbsMeta != null) {
                value = SingleEvent(Unit)
            }
        })
    }
}
