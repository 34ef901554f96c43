package editorui

import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Calls requestCaptions(true) on the editor fragment: the confirmed "create new captions" dialog
 * restarts captions over the ones already there.
 */
internal class CreateCaptionsAction(
    private val editor: EditorV2Fragment
) : () -> Unit {
    override fun invoke() {
        editor.requestCaptions(true)
    }
}
