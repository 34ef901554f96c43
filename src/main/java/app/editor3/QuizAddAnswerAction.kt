package app.editor3

import android.content.Context
import app.editor.interaction.QuizParams
import com.fenriro.sdk.veui.ui.widget.QuizView
import com.misavia.learning.R

class QuizAddAnswerAction(
    private val context: Context,
    private val quizView: QuizView
) : () -> Unit {

    override fun invoke() {
        val adapter = quizView.quizAdapter
        // New answers are added only while the adapter allows it and the count is below the
        // resource maximum.
        if (adapter.canAddItem() && adapter.itemCount < quizView.resources.getInteger(R.integer.interaction_quiz_max_answers)) {
            val quizParams = QuizParams(
                id = quizView.quizIdProvider.getPosition(),
                text = context.getString(R.string.interaction_quiz_empty_answer),
                isPlaceholder = true
            )
            // The new answer gets the next id and the placeholder text, at the end of the list.
            adapter.submitList(adapter.currentList + quizParams)
        }
        // The quiz view refreshes even when no answer was added.
        quizView.updateReadyState()
    }
}
