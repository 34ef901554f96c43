/*
 * Applies an effect-menu choice: the view model gets the effect type, the editor's trim request is
 * cleared, then an EffectListener host activity is told a sticker effect was replaced with null.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import app.captions2.EffectMenuItem
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import app.effects6.EffectListener

class EditorSelectEffectLambda(private val editor: EditorV2Fragment, private val effectType:
        EffectMenuItem) : Function0<Unit> {
    public override operator fun invoke() {
        editor.viewModel.handleEffectType(effectType)
        editor.trimRequested = false

        val activity = editor.requireActivity()
        if (activity is EffectListener) {
            activity.onEffectReplaced(ObjectEffect.StickerEffect::class,
                null)
        }
    }
}
