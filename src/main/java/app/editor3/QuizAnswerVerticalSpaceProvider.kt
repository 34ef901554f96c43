/*
 * Sums an answer's vertical margin and vertical padding in pixels on every call; 8 px margin plus
 * 6 px padding gives 14 px.
 */
package app.editor3

import com.fenriro.sdk.veui.ui.widget.QuizView
import com.misavia.learning.R

class QuizAnswerVerticalSpaceProvider(private val quizView: QuizView) : () -> Int {

    override fun invoke(): Int {
        return quizView.resources.getDimensionPixelSize(R.dimen.interaction_quiz_answer_margin_vertical) +
                quizView.resources.getDimensionPixelSize(R.dimen.interaction_quiz_answer_padding_vertical)
    }
}
