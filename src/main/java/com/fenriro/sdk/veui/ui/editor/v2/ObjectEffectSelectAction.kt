/*
 * Moves forward to the sticker-adding view state and applies the sticker only when one is given; a
 * null sticker just switches state.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState

internal class ObjectEffectSelectAction(
    private val editor: VideoEditorV2ViewModel,
    private val objectEffect: ObjectEffect.StickerEffect?,
) : () -> Unit {
    override fun invoke() {
        editor.setViewState(ViewState.AddStickerState, forward = true)
        objectEffect?.let {
            editor.editorDomain.setEffect(it)
        }
    }
}
