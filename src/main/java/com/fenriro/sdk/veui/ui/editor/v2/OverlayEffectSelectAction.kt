/*
 * Moves forward to the text-adding view state, then applies the given text effect to the editor
 * domain; always returns true.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState

internal class OverlayEffectSelectAction(
    private val editor: VideoEditorV2ViewModel,
    private val effect: ObjectEffect.TextEffect,
) : () -> Boolean {
    override fun invoke(): Boolean {
        editor.setViewState(ViewState.AddTextState, forward = true)
        editor.editorDomain.setEffect(effect)
        return true
    }
}
