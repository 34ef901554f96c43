package editorui

import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Once the model has saved the session, the host moves on from the editor.
 */
internal class SessionSavedCallback(private val editor: EditorV2Fragment) : () -> Unit {
    override fun invoke() {
        editor.actionCallback?.onEditingFinished()
    }
}
