package com.fenriro.sdk.veui.ui.editor.v2

import editorv2.EffectType

/**
 * The text button of the effect types row: the type is set to text before the input opens, so the
 * typed text is added as a text effect; the keyboard comes up with the text input state.
 */
internal class OpenTextAction(private val fragment: EditorV2Fragment) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        viewModel.handleEffectType(EffectType.TEXT)
        viewModel.openTextInput(false)
        fragment.showKeyboard()
    }
}
