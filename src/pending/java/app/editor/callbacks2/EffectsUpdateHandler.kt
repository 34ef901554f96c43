/*
 * Converts a non-null timeline summary's effects to an effect set for the preview view; null is
 * ignored, and the binding must already exist.
 */
package app.editor.callbacks2

import app.editor.view.toObjectEffectSet
import app.editor2.TimelineSummary

class EffectsUpdateHandler(
    private val owner: AdjustAudioFragment
) : (TimelineSummary?) -> Unit {
    override fun invoke(summary: TimelineSummary?) {
        if (summary != null) {
            val binding = owner._binding2!!
            val e = summary.effects.toObjectEffectSet()
            binding.previewView.setEffects(e)
        }
    }
}
