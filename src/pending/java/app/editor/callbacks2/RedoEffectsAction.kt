package app.editor.callbacks2

import android.util.Log
import android.view.View
import logging.LoggerHolder
import com.fenriro.sdk.veui.ui.editor.v2.u_2

/**
 * Redo moves the top state back onto the undo stack before reapplying it, so it can be undone
 * again.
 */
class RedoEffectsAction(private val editor: u_2) : (View) -> Unit {
    override fun invoke(it: View) {

        val viewModel = editor.p0()

        Log.d("VEV2VM", "redo effects")
        LoggerHolder.logger?.log("VEV2VM", "redo effects")

        val manager = viewModel.a0
        val redoStack = manager.redoStack
        val lastState = if (redoStack.isNotEmpty()) {
            val state = redoStack.pop()
            manager.undoStack.push(state)
            state
        } else if (redoStack.isNotEmpty()) redoStack.peek() else null
        viewModel.z()
        // With an empty redo stack, lastState is null and H runs instead.
        if ( lastState == null) viewModel.H()
        else lastState.canApply()
    }
}
