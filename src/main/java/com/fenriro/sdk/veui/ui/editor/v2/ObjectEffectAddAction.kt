/*
 * Moves forward to the sticker-adding view state, then applies the given sticker effect to the
 * editor domain; always returns true.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState

internal class ObjectEffectAddAction(
    private val editor: VideoEditorV2ViewModel,
    private val effect: ObjectEffect.StickerEffect,
) : () -> Boolean {
    override fun invoke(): Boolean {
        editor.setViewState(ViewState.AddStickerState, forward = true)
        editor.editorDomain.setEffect(effect)
        return true
    }
}
