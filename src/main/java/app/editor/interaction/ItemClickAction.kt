/*
 * Selects the clicked answer at its current adapter position and ignores placeholder answers.
 */
package app.editor.interaction

import android.view.View

class ItemClickAction(
    val item: QuizParams,
    val adapter: QuizAnswersAdapter,
    val holder: QuizAnswersAdapter.AnswerViewHolder
) : Function1<View, Unit> {
    override fun invoke(p: View) {
        if (!item.isPlaceholder) {
            // The position is read at click time, so it follows any moves since binding.
            adapter.selectPosition(holder.adapterPosition)
        }
    }
}
