package app.editor.interaction

import android.view.View
import app.binding.TextInputBinding

class ToggleClickAction(
    val item: QuizParams,
    val adapter: QuizAnswersAdapter,
    val holder: QuizAnswersAdapter.AnswerViewHolder,
    val callbacks: TextInputBinding
) : Function1<View, Unit> {
    override fun invoke(p: View) {
        if (!item.isPlaceholder) {
            // If no candidate is found, found stays -1 and is still passed to selectPosition.
            var found = -1
            var i = 0
            // Multiple choice: the list is resubmitted without the clicked answer, then, once that
            // list is in place, the selection is moved if that answer was selected.
            if (adapter.isMultipleChoice) {
                adapter.submitList(adapter.differ.currentList - adapter.itemAt(holder.adapterPosition)) {
                    if (item.isSelected) {
                        // Move the selection to the first answer that is neither a placeholder nor selected
                        loop@ for (element in adapter.differ.currentList) {
                            if (!element.isPlaceholder && !element.isSelected) {
                                found = i
                                break@loop
                            }
                            i++
                        }
                        adapter.selectPosition(found)
                    }
                }
            } else {
                // Single choice: the row is not removed. Its text is cleared, it becomes a
                // placeholder again, and it is put into editing mode.
                callbacks.inputField.setText("")
                (holder.owner.itemAt(holder.adapterPosition) as QuizParams).isPlaceholder = true
                holder.setEditing(true)
                // This applies the same fallback as the multiple-choice branch: the first answer
                // that is neither a placeholder nor selected.
                if (item.isSelected) {
                    loop@ for (element in adapter.differ.currentList) {
                        if (!element.isPlaceholder && !element.isSelected) {
                            found = i
                            break@loop
                        }
                        i++
                    }
                    adapter.selectPosition(found)
                }
            }
        }
    }
}
