package app.editor.callbacks2

import app.view.IconLoader
import com.fenriro.sdk.veui.ui.editor.v2.u_2
import com.misavia.learning.R

/**
 * Shows the split error message over the editor's parent view.
 */
internal class TrimmerSplitErrorAction(private val editor: u_2) : () -> Unit {
    override fun invoke() {
        // Shown over the editor's parent view. The text is a string resource, so it follows the
        // locale.
        IconLoader.showMessage(
            editor.o0().videoEditingParentView,
            editor.getString(R.string.trimmer_error_split)
        )
    }
}
