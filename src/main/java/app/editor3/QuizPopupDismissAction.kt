package app.editor3

import com.fenriro.sdk.veui.ui.widget.QuizView

class QuizPopupDismissAction(
    private val quizView: QuizView
) : () -> Unit {

    override fun invoke() {
        // Dismisses this quiz view's onboarding popup.
        quizView.popup.dismiss()
    }
}
