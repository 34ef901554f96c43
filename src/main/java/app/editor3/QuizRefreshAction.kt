/*
 * Wraps the quiz view's updateReadyState as a no-argument action.
 */
package app.editor3

import com.fenriro.sdk.veui.ui.widget.QuizView

class QuizRefreshAction(
    private val quizView: QuizView
) : () -> Unit {

    override fun invoke() {
        quizView.updateReadyState()
    }
}
