package editorui

import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * The keyboard closed by the back key ends the text input without a text: the typed text is
 * cleared and the editor returns to idle.
 */
internal class KeyboardCloseListener(private val editor: EditorV2Fragment) : () -> Unit {
    override fun invoke() {
        editor.hideKeyboard()
        editor.viewModel.setIdleState()
    }
}
