package editorui

import android.util.Log
import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import logging.LoggerHolder

/**
 * Undo moves the top state onto the redo stack before undoing it, so a later redo can reapply it.
 */
internal class UndoClickListener(private val editor: EditorV2Fragment) : (View) -> Unit {
    override fun invoke(it: View) {

        val viewModel = editor.viewModel

        Log.d("VEV2VM", "undo effects")
        LoggerHolder.logger?.log("VEV2VM", "undo effects")

        val manager = viewModel.history
        val undoStack = manager.undoStack
        val lastState = if (undoStack.isNotEmpty()) {
            val state = undoStack.pop()
            manager.redoStack.push(state)
            state
        } else null
        // The buttons follow the stacks as they now stand.
        viewModel.notifyUndoRedoState()
        // With an empty undo stack, lastState is null and the editor goes back to idle instead.
        if (lastState == null) viewModel.setIdleState()
        else lastState.undoAction()
    }
}
