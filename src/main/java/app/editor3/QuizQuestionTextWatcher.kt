/*
 * Extends the max-lines watcher so that, after the base class handles each text change, the quiz
 * view's updateReadyState runs.
 */
package app.editor3

import androidx.appcompat.widget.AppCompatEditText
import app.effects6.MaxLinesTextWatcher
import com.fenriro.sdk.veui.ui.widget.QuizView

class QuizQuestionTextWatcher(
    private val quizView: QuizView,
    editText: AppCompatEditText,
    maxLines: Int
) : MaxLinesTextWatcher(editText, maxLines) {

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        quizView.updateReadyState()
    }
}
