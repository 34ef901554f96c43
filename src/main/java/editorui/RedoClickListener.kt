package editorui

import android.util.Log
import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import logging.LoggerHolder

/**
 * Redo moves the top state back onto the undo stack before reapplying it, so it can be undone
 * again.
 */
internal class RedoClickListener(private val editor: EditorV2Fragment) : (View) -> Unit {
    override fun invoke(it: View) {

        val viewModel = editor.viewModel

        Log.d("VEV2VM", "redo effects")
        LoggerHolder.logger?.log("VEV2VM", "redo effects")

        val manager = viewModel.history
        val redoStack = manager.redoStack
        val lastState = if (redoStack.isNotEmpty()) {
            val state = redoStack.pop()
            manager.undoStack.push(state)
            state
        } else null
        // The buttons follow the stacks as they now stand.
        viewModel.notifyUndoRedoState()
        // With an empty redo stack, lastState is null and the editor goes back to idle instead.
        if (lastState == null) viewModel.setIdleState()
        else lastState.canApply()
    }
}
