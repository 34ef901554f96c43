package editorui

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Switches the preview mode on or off; a null mode counts as off. PreviewModeObserver shows it.
 */
internal class PreviewClickListener(private val editor: EditorV2Fragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val previewMode = editor.viewModel.previewMode
        previewMode.value = previewMode.value != true
    }
}
