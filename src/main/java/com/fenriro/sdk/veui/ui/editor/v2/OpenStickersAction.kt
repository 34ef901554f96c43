package com.fenriro.sdk.veui.ui.editor.v2

import app.effects6.EffectListener
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editorv2.EffectType

/**
 * The stickers button of the effect types row: switches to the sticker type and asks the host to
 * open the sticker picker for a new sticker (no effect to replace).
 */
internal class OpenStickersAction(
    private val fragment: EditorV2Fragment,
    private val type: EffectType,
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.handleEffectType(type)
        // A new sticker is added, not put in place of the selected one.
        fragment.isStickerReplacing = false
        // Hosts that do not open effect editors are skipped.
        (fragment.requireActivity() as? EffectListener)?.onEffectReplaced(ObjectEffect.StickerEffect::class, null)
    }
}
