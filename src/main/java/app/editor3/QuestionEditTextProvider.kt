package app.editor3

import android.content.Context
import app.effects6.MaxLinesTextWatcher
import com.fenriro.sdk.veui.ui.widget.QuestionView
import com.misavia.learning.R

/**
 * Returns a new watcher that keeps the field the viewer edits within the question line limit.
 */
class QuestionEditTextProvider(
    private val questionView: QuestionView,
    private val context: Context
) : () -> MaxLinesTextWatcher {
    override fun invoke(): MaxLinesTextWatcher = MaxLinesTextWatcher(
        questionView.editableView,
        context.resources.getInteger(R.integer.interaction_question_lines_limit)
    )
}
