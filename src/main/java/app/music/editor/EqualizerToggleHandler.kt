/*
 * Handles a tap on an equalizer item while a music effect is being edited. It works out which
 * equalizer to apply, rebuilds the chooser's selected list, and launches a coroutine on the IO
 * dispatcher that applies the equalizer to that music effect. Any earlier job stored in volumeJob
 * is cancelled first, so at most one job started here is tracked at a time.
 */
package app.music.editor

import androidx.lifecycle.viewModelScope
import app.dispatch.DispatcherHolder
import app.zenteto.EffectChooser
import app.state.EqualizerEffectData
import com.fenriro.sdk.core.effects.EqualizerEffect
import kotlinx.coroutines.launch

internal class EqualizerToggleHandler(private val fragment: EqualizerEffectsFragment) :
    (EqualizerEffectData) -> Unit {
    override fun invoke(data: EqualizerEffectData) {
        val viewModel = fragment.viewModel
        val checkableEffect = data.effect
        // With no effect being edited the tap does nothing.
        val musicEffect = viewModel.selectedEffect()
        if (musicEffect != null) {
            // A checked effect is switched off, an unchecked one is applied.
            val equalizerEffect = if (!checkableEffect.checked) {
                // The equalizer comes from the item's provider. A missing provider, or a result
                // that is not an EqualizerEffect, gives null, which is the same as switching off.
                checkableEffect.effect.provider?.provide() as? EqualizerEffect
            } else {
                null
            }
            val equalizerHolder = viewModel.effectChooser
            val appliedEffect = equalizerHolder.findEffectFor(equalizerEffect)
            // The selection is rebuilt from a copy of the chooser's effect list and the effect
            // found for this equalizer.
            equalizerHolder.selectedEffect.value =
                EffectChooser.createEffectList(ArrayList(equalizerHolder.effects), null, appliedEffect)
            viewModel.volumeJob?.cancel()
            viewModel.volumeJob = viewModel.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
                ApplyEqualizerCoroutine(musicEffect, equalizerEffect, viewModel)()
            }
        }
    }
}
