package app.music.editor

import androidx.lifecycle.viewModelScope
import app.dispatch.DispatcherHolder
import app.equalizer.EqualizerHolder
import app.state.EqualizerEffectData
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.launch

internal class EqualizerToggleHandler(private val fragment: EqualizerEffectsFragment) :
    (EqualizerEffectData) -> Unit {
    override fun invoke(data: EqualizerEffectData) {
        val viewModel = fragment.viewModel
        val checkableEffect = data.effect
        // With no effect being edited the tap does nothing; a non-null value of another type would
        // throw.
        val musicEffect = viewModel.currentEditedEffect() as EditorMusicEffect?
        if (musicEffect != null) {
            // A checked effect is switched off, an unchecked one is applied.
            val equalizerEffect = if (!checkableEffect.checked) {
                checkableEffect.effect.provider?.provide() as? EqualizerEffect
            } else {
                null
            }
            val equalizerHolder = viewModel.equalizerHolder
            val appliedEffect = equalizerHolder.toEffect(equalizerEffect)
            // The merged list is published before the background apply, so the list reflects the
            // tap at once.
            equalizerHolder.effectsData.l(
                EqualizerHolder.mergeEffects(equalizerHolder.baseEffects, null, appliedEffect)
            )
            // Cancelling first stops an older apply from finishing after a newer tap.
            viewModel.volumeJob?.cancel()
            // Kept in volumeJob so that onDismiss can cancel it.
            viewModel.volumeJob = viewModel.viewModelScope.launch(DispatcherHolder.backgroundDispatcher) {
                viewModel.applyEqualizer(musicEffect, equalizerEffect)
            }
        }
    }
}
