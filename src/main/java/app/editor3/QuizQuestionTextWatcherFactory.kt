/*
 * Creates a fresh watcher on every call, bound to the quiz question edit view, with its line limit
 * read from the interaction_question_lines_limit integer resource.
 */
package app.editor3

import android.content.Context
import com.fenriro.sdk.veui.ui.widget.QuizView
import com.misavia.learning.R

class QuizQuestionTextWatcherFactory(
    private val context: Context,
    private val quizView: QuizView
) : () -> QuizQuestionTextWatcher {

    override fun invoke(): QuizQuestionTextWatcher {
        return QuizQuestionTextWatcher(
            quizView = quizView,
            editText = quizView.binding.quizQuestionEditView,
            maxLines = context.resources.getInteger(R.integer.interaction_question_lines_limit)
        )
    }
}
