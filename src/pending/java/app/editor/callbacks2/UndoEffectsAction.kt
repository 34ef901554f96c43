package app.editor.callbacks2

import android.util.Log
import android.view.View
import logging.LoggerHolder
import com.fenriro.sdk.veui.ui.editor.v2.u_2

/**
 * Undo moves the top state onto the redo stack before undoing it, so a later redo can reapply it.
 */
class UndoEffectsAction(private val editor: u_2) : (View) -> Unit {
    override fun invoke(it: View) {

        val viewModel = editor.p0()

        Log.d("VEV2VM", "undo effects")
        LoggerHolder.logger?.log("VEV2VM", "undo effects")

        val manager = viewModel.a0
        val undoStack = manager.undoStack
        val lastState = if (undoStack.isNotEmpty()) {
            val state = undoStack.pop()
            manager.redoStack.push(state)
            state
        } else if (undoStack.isNotEmpty())  undoStack.peek() else null
        viewModel.z()
        // With an empty undo stack, lastState is null and H runs instead of an undo.
        if ( lastState == null) viewModel.H()
        else lastState.undoAction()
    }
}
