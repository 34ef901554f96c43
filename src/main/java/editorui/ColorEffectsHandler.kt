package editorui

import app.ui2.ActionItem
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Passes each received list of colour actions, as is, to the effect actions list (shared by colours, visuals and masks).
 */
internal class ColorEffectsHandler(private val editor: EditorV2Fragment) : (List<ActionItem>) -> Unit {
    override fun invoke(items: List<ActionItem>) {
        editor.effectActionsAdapter.submitList(items)
    }
}
