package editorui

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Back from an effect's action list: nothing stays selected and the editor returns to idle.
 */
internal class EffectsBackClickListener(private val editor: EditorV2Fragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val viewModel = editor.viewModel
        viewModel.clearSelection()
        viewModel.setIdleState()
    }
}
