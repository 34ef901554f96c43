package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2
import app.editor2.EffectHistory2

/**
 * Undo and redo buttons stay enabled only while the history reports that action as available.
 */
class UndoRedoStateListener(private val editor: u_2) : (EffectHistory2.HistoryState2) -> Unit {
    override fun invoke(state: EffectHistory2.HistoryState2) {
        val mainBinding = editor.o0()
        mainBinding.undoButton.isEnabled = state.canUndo
        mainBinding.redoButton.isEnabled = state.canRedo
    }
}
