/*
 * Applies the updated sticker effect to the editor domain first, then moves forward to the
 * sticker-adding view state; always returns true.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState

internal class ObjectEffectUpdateAction(
    private val editor: VideoEditorV2ViewModel,
    private val effect: ObjectEffect.StickerEffect,
) : () -> Boolean {
    override fun invoke(): Boolean {
        editor.editorDomain.setEffect(effect)
        editor.setViewState(ViewState.AddStickerState, forward = true)
        return true
    }
}
