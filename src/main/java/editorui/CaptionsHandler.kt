package editorui

import app.ui2.ActionItem
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Passes each received list of caption actions, as is, to the captions' action list.
 */
internal class CaptionsHandler(private val editor: EditorV2Fragment) : (List<ActionItem>) -> Unit {
    override fun invoke(items: List<ActionItem>) {
        editor.captionActionsAdapter.submitList(items)
    }
}
