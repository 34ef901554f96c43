package com.fenriro.sdk.veui.ui.editor.v2

import app.effects6.EffectListener
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/**
 * The sticker panel's add action: the host opens the sticker picker for one more sticker.
 */
internal class AddStickerAction(private val fragment: EditorV2Fragment) : () -> Unit {
    override fun invoke() {
        fragment.isStickerReplacing = false
        (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(ObjectEffect.StickerEffect::class, null)
    }
}
