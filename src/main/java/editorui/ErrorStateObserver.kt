package editorui

import androidx.lifecycle.Observer
import app.view.IconLoader
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Shows the model's error, a string resource, in the editor layout. Zero is not a valid resource
 * id, so it means no error.
 */
internal class ErrorStateObserver(private val editor: EditorV2Fragment) : Observer<Int> {
    override fun onChanged(value: Int) {
        if (value != 0) {
            IconLoader.showMessage(editor.binding.videoEditingParentView, editor.getString(value))
        }
    }
}
