/*
 * Holds undo and redo stacks of history entries. Each entry pairs an optional timeline item with a
 * closure that reverts it and a check for whether it can still be applied.
 */
package app.editor2

import app.editor.view.describe
import app.effects.model.TimelineItem
import java.util.Stack

internal class EffectHistory2 {
	val undoStack: Stack<HistoryEntry> = Stack()
	val redoStack: Stack<HistoryEntry> = Stack()

    companion object {
		fun describeStack(stack: Stack<HistoryEntry>): String {
			return if (stack.isEmpty()) {
				"\n${"\t"}[]"
			} else {
				// Lists entries from the top of the stack down, so index 0 is the most recent
				// push. joinToString also puts a comma between entries.
				stack.reversed().mapIndexed { idx, action -> "\n${"\t"} $idx -> $action" }.joinToString()
			}
		}
	}

	data class State(val canUndo: Boolean, val canRedo: Boolean) {
		override fun toString(): String {
			return "State(canUndo=$canUndo, canRedo=$canRedo)"
		}
	}

    data class HistoryEntry(
        val effect: TimelineItem?,
        val undoAction: () -> Unit,
        val canApply: () -> Boolean
    ) {
        override fun toString(): String {
            return effect?.describe ?: "no effect"
        }
    }

}
