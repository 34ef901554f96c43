/*
 * When the downloading names change, rebuilds the effect list from the last loaded effects so each
 * item's downloading flag follows the new set.
 */
package app.editor

import androidx.lifecycle.MediatorLiveData
import com.fenriro.sdk.core.effects.Effect

internal class SelectedEffectsHandler(
    private val effectsLiveData: MediatorLiveData<List<Effect>>,
    private val handler: EditorAREffectHandler
) : (Set<String>) -> Unit {

    override operator fun invoke(selected: Set<String>) {
        effectsLiveData.value = handler.mapToEffects(handler.currentArEffects())
    }
}
