/*
 * Reacts to an effect list change by scrolling the effects recycler to the checked effect. When
 * asked, and when intensity control is on, it enables the intensity slider and label only if the
 * adapter's checked effect has a non-empty URI.
 */
package com.fenriro.sdk.cameraui.ui.widget

import com.fenriro.sdk.core.effects.CheckableArEffect

internal class ApplyEffectSelectionAction(
    private val overlayView: CameraOverlayView,
    private val effects: List<CheckableArEffect>,
    private val forceScroll: Boolean,
    private val updateSeekBar: Boolean
) : Function0<Unit> {

    override fun invoke() {
        // Index of the first checked effect, or -1 when none is checked.
        val selectedItemIdx = effects
            .firstOrNull(CheckableArEffect::checked)
            ?.let(effects::indexOf)
            ?: -1

        val binding = overlayView.cameraOverlayBinding

        if (selectedItemIdx > 0 || forceScroll) {
            binding.effectsRecycler.scrollToPosition(selectedItemIdx)
        }

        if (updateSeekBar && overlayView.lutIntensityEnabled) {
            val chosenEffect = overlayView.effectsAdapter.findCheckedEffect()

            val chosenEffectURI = chosenEffect?.arEffect?.uri
            val isValidUri = !chosenEffectURI.isNullOrEmpty()

            binding.lutValueText.isEnabled = isValidUri

            binding.lutSeekBar.run {
                isEnabled = isValidUri

                // A valid URI starts the slider at half its range (a max of 100 gives 50);
                // otherwise it sits at max.
                progress = if (isValidUri) {
                    max / 2
                } else {
                    max
                }
            }
        }
    }

}
