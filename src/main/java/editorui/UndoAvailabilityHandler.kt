package editorui

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Shows the undo button while the editing mode offers undo; hidden, it keeps its place in the layout.
 */
internal class UndoAvailabilityHandler(private val editor: EditorV2Fragment) : (Boolean) -> Unit {
    override fun invoke(available: Boolean) {
        editor.binding.undoView.visibility = if (available) View.VISIBLE else View.INVISIBLE
    }
}
