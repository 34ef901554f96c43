package editorui

import app.ui2.ActionItem
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Passes each received list of sticker actions, as is, to the stickers' action list.
 */
internal class StickersHandler(private val editor: EditorV2Fragment) : (List<ActionItem>) -> Unit {
    override fun invoke(value: List<ActionItem>) {
        editor.stickerActionsAdapter.submitList(value)
    }
}
