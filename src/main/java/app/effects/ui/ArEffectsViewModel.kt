/*
 * Keeps the list of AR effects shown to the user, always headed by a shared default effect. It
 * publishes the list as checkable items, along with a flag that is true when something other than
 * the default is selected. setEffects replaces the list and calls notifyChanges. Code that only
 * changes selectedEffect must call notifyChanges itself before observers see the change.
 */
package app.effects.ui

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.analytics2.EffectEvent
import app.core.ext.sortWithOrder
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.CheckableArEffect

/**
 * Holds the list of available AR effects and the selected one.
 */
open class ArEffectsViewModel(
    context: Context,
    private val effectsProvider: StringListProvider,
    private val analytics: ExternalEventDispatcher,
) {

    private val effectTypeId = 1000

    /** @return one of App effects */
    private val defaultEffectHolder: ArEffect by lazy {
        ArEffect(typeId = effectTypeId)
    }

    /**
    Return default empty effect.
     */
    fun getDefaultEffect(): ArEffect = defaultEffectHolder

    /** @return currently loaded effects */
    val effects: ArrayList<ArEffect> = arrayListOf()

    /** @return list of effects with information about which one is checked */
    val checkableEffectsLiveData = MutableLiveData<List<CheckableArEffect>>()

    val hasChanges = MutableLiveData<Boolean>()

    var selectedEffect: ArEffect = getDefaultEffect()

    fun logMaskEvent(
        name: String?,
        maskName: String,
        tag: String?,
    ) {
        // The parameters map crosswise: name becomes the event's tag, maskName its name and tag
        // its screen.
        analytics.dispatch(
            EffectEvent(
                tag = name,
                name = maskName,
                screen = tag,
            )
        )
    }

    fun notifyChanges() {
        checkableEffectsLiveData.postValue(
            buildCheckableEffects(
                list = effects,
                selectedEffect = selectedEffect,
                uncheckableEffect = getDefaultEffect()
            )
        )

        // postValue lets this run off the main thread, and observers receive the values later on
        // the main thread.
        hasChanges.postValue(selectedEffect != getDefaultEffect())
    }

    companion object {

        fun buildCheckableEffects(
            list: ArrayList<ArEffect>,
            selectedEffect: ArEffect?,
            uncheckableEffect: ArEffect,
            favoriteMaskArList: List<String>? = null,
        ): ArrayList<CheckableArEffect> {
            return list.map {
                CheckableArEffect(
                    arEffect = it,
                    checked = it == selectedEffect,
                    uncheckable = it == uncheckableEffect,
                )
            } as ArrayList<CheckableArEffect>
        }
    }

    fun setEffects(effectsList: List<ArEffect>) {
        effects.clear()
        effects.add(getDefaultEffect())
        // Keeps only effects whose typeId equals effectTypeId and orders them against
        // effectsProvider's list by name. It then upper-cases the first letter of each name, so
        // "blur" shows as "Blur".
        effects.addAll(effectsList.filter {
            it.typeId == effectTypeId
        }.sortWithOrder(effectsProvider.provide(), EffectNameExtractor).map {
            it.copy(name = it.name.replaceFirstChar(Char::uppercaseChar))
        })
        notifyChanges()
    }

    object EffectNameExtractor : Function1<ArEffect, String> {
        override fun invoke(effect: ArEffect): String = effect.name
    }
}
