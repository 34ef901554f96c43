package com.fenriro.sdk.veui.ui.widget

/**
 * Builds a new provider on every call, so the id always follows the adapter's latest list.
 */
internal class QuizCurrentItemProvider(private val quizView: QuizView) : () -> QuizView.CounterIdProvider {
    // Uses the id of the first quiz item, or -1 when the adapter list is empty.
    override fun invoke(): QuizView.CounterIdProvider {
        val quizAdapter = quizView.quizAdapter
        val itemId = quizAdapter.currentList.firstOrNull()?.id ?: -1L
        return QuizView.CounterIdProvider(itemId)
    }
}
