/*
 * Each history state received enables or disables the undo and redo buttons, so a button is
 * tappable only while the history has a step that way.
 */
package editorui

import app.editor2.EffectHistory2
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

internal class UndoRedoStateHandler(private val editor: EditorV2Fragment) : (EffectHistory2.State) -> Unit {
    override fun invoke(state: EffectHistory2.State) {
        val mainBinding = editor.binding
        mainBinding.undoView.isEnabled = state.canUndo
        mainBinding.redoView.isEnabled = state.canRedo
    }
}
