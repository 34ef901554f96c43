package editorui

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Shows the redo button while the editing mode offers redo; hidden, it keeps its place in the layout.
 */
internal class RedoAvailabilityHandler(private val editor: EditorV2Fragment) : (Boolean) -> Unit {
    override fun invoke(available: Boolean) {
        editor.binding.redoView.visibility = if (available) View.VISIBLE else View.INVISIBLE
    }
}
