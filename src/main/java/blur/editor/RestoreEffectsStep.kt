/*
 * Applies restored effects to the blur editor on the main thread. The full list becomes the base
 * list that saving later compares against, and one blur effect is selected. The list is then
 * pushed to the view model, and each blur effect it then reports gets a visual effect in the
 * controller.
 */
package blur.editor

import app.editor.view.toBlurVisualEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

internal class Matcher(
    val viewModel: BlurEditorViewModel,
    val effects: List<ObjectEffect>,
    val blurEffects: List<ObjectEffect.BlurEffect>
) {
    fun invoke() {
        viewModel.baseEffects = effects
        setupBlurEffects(blurEffects)
        viewModel.updateEffects(effects, false)
        for (blurEffect in viewModel.getBlurEffects()) {
            val uuid = blurEffect.uuid.uuid
            val controller = viewModel.controller
            controller.hasEffect(uuid)
            controller.addEffect(toBlurVisualEffect(blurEffect, viewModel.timelineMapper))
        }
    }

    private fun setupBlurEffects(effects: List<ObjectEffect.BlurEffect>) {
        if (!effects.isEmpty()) {
            // Find blur effect by saved UUID or take last one
            var blurEffect = effects.firstOrNull { it.uuid == viewModel.effectUuid }
            // For example, blur effects [a, b, c] with no UUID match select c.
            if (blurEffect == null) {
                blurEffect = effects.last()
            }
            viewModel.selectEffect(blurEffect)
            blurEffect.selected = true
        }
    }
}
