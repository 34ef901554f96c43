package app.editor3

import com.fenriro.sdk.veui.ui.widget.QuizView

class QuizPopupDismissAction(
    private val quizView: QuizView
) : () -> Unit {

    override fun invoke() {
        // Dismisses the popup instance that QuizView.e returns for this quiz view.
        QuizView.e(quizView).dismiss()
    }
}
