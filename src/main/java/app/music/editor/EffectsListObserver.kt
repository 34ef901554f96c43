/*
 * Passes each new list of equalizer effects to the fragment's adapter and shows the list only when
 * it has items.
 */
package app.music.editor

import androidx.core.view.isVisible
import app.state.EqualizerEffectData
import app.state.ToggleState

internal class EffectsListObserver(private val fragment: EqualizerEffectsFragment) :
    (List<EqualizerEffectData>) -> Unit {
    override fun invoke(list: List<EqualizerEffectData>) {
        fragment.binding.editTrackEqualizerRecyclerView.isVisible = list.isNotEmpty()
        fragment.adapter.submitList(list)
        // Scrolls to the first checked or applying effect, or to the start.
        val selectedPosition = list.indexOfFirst {
            it.effect.checked || it.status == ToggleState.Applying.INSTANCE
        }.takeIf { it != -1 } ?: 0
        fragment.binding.editTrackEqualizerRecyclerView.scrollToPosition(selectedPosition)
    }
}
