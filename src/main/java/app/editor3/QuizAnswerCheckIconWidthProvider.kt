/*
 * Returns twice the check icon size minus the small padding, read on each call; a 24 px icon and 4
 * px padding give 2 * (24 - 4) = 40 px.
 */
package app.editor3

import com.fenriro.sdk.veui.ui.widget.QuizView
import com.misavia.learning.R

class QuizAnswerCheckIconWidthProvider(
    private val quizView: QuizView
) : () -> Int {

    override fun invoke(): Int {
        return quizView.resources.let {
            2 * (it.getDimensionPixelSize(R.dimen.interaction_quiz_answer_check_icon_size) - it.getDimensionPixelSize(
                R.dimen.interaction_small_padding
            ))
        }
    }
}
