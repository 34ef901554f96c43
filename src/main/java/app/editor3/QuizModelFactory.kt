/*
 * Each call returns a new QuizAnswersAdapter. Its answer limit is read from an integer resource
 * through the quiz view, and it is wired to add, dismiss and refresh actions built for that view.
 */
package app.editor3

import android.content.Context
import app.editor.interaction.QuizAnswersAdapter
import com.fenriro.sdk.veui.ui.widget.QuizView
import com.misavia.learning.R

class QuizModelFactory(
    private val context: Context,
    private val quizView: QuizView
) : () -> QuizAnswersAdapter {

    override operator fun invoke(): QuizAnswersAdapter {
        return QuizAnswersAdapter(
            quizView.resources.getInteger(R.integer.interaction_quiz_max_answers),
            QuizAddAnswerAction(context, quizView),
            QuizPopupDismissAction(quizView),
            QuizRefreshAction(quizView),
        )
    }
}
