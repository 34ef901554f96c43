package app.editor3

import app.effects6.MaxLinesTextWatcher
import com.fenriro.sdk.veui.ui.widget.PollView
import com.misavia.learning.R

/**
 * Returns a new watcher that keeps the poll's question within the question line limit.
 */
class PollQuestionProvider(private val pollView: PollView) : () -> MaxLinesTextWatcher {
    override fun invoke(): MaxLinesTextWatcher = MaxLinesTextWatcher(
        pollView.binding.thirdInput,
        pollView.resources.getInteger(R.integer.interaction_question_lines_limit)
    )
}
