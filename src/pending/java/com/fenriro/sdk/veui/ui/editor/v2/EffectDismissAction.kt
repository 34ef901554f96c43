/*
 * Clears the fragment's trim request, then reports to an EffectListener activity that the sticker
 * effect was replaced with null.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import app.effects6.EffectListener

class EffectDismissAction(private val fragment: EditorV2Fragment) : () -> Unit {
    override fun invoke() {
        fragment.trimRequested = false
        (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(ObjectEffect.StickerEffect::class, null)
    }
}
