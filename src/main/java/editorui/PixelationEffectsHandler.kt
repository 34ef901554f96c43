package editorui

import app.ui2.ActionItem
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Passes each received list of pixelation actions, as is, to the pixelation action list.
 */
internal class PixelationEffectsHandler(private val editor: EditorV2Fragment) : (List<ActionItem>) -> Unit {
    override fun invoke(items: List<ActionItem>) {
        editor.pixelationActionsAdapter.submitList(items)
    }
}
