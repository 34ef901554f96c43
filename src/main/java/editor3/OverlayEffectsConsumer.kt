/*
 * Forwards each EffectsData value it is invoked with to the binding's overlay view through
 * setEffects.
 */
package editor3

import app.binding.EditorOverlayBinding
import app.effects6.EffectsData

class OverlayEffectsConsumer(private val binding: EditorOverlayBinding) :
    Function1<EffectsData, Unit> {
    override fun invoke(effectsData: EffectsData) {
        binding.overlayView.setEffects(effectsData)
    }
}
