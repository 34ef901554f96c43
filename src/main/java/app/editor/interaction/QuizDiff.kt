/*
 * Rows are matched by id, and a matched row counts as changed when QuizParams.equals fails,
 * meaning its text, selection or placeholder flag differs.
 */
package app.editor.interaction

import androidx.recyclerview.widget.DiffUtil

internal object QuizDiff {
    val ITEM_CALLBACK = object : DiffUtil.ItemCallback<QuizParams>() {
        override fun areContentsTheSame(oldItem: QuizParams, newItem: QuizParams) = oldItem == newItem

        override fun areItemsTheSame(oldItem: QuizParams, newItem: QuizParams) = oldItem.id == newItem.id
    }
}
