/*
 * Reorders each incoming effect list by a fixed list of names and publishes the result to
 * LiveData.
 */
package app.camera.ui

import androidx.lifecycle.MutableLiveData
import app.core.ext.sortWithOrder
import com.fenriro.sdk.core.effects.CheckableArEffect

internal class EffectListFilterUpdater(
    private val effectsLiveData: MutableLiveData<List<CheckableArEffect>>,
    private val effectNames: List<String>
) : Function1<List<CheckableArEffect>, Unit> {
    override fun invoke(effects: List<CheckableArEffect>) {
        // Each effect is matched against effectNames by the name of its AR effect.
        val filteredEffects = effects.sortWithOrder(effectNames, EffectNameMapper())
        // Because value is assigned directly, this has to run on the main thread.
        effectsLiveData.value = filteredEffects
    }
}
