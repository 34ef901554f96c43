package com.fenriro.sdk.veui.ui.widget

/**
 * Builds a new provider on every call, so the id always follows the adapter's latest list.
 */
internal class QuizCurrentItemProvider(private val quizView: QuizView) : () -> QuizView.CounterIdProvider {
    // Counts on from the largest id in the adapter list, or from -1 when it is empty.
    override fun invoke(): QuizView.CounterIdProvider {
        val quizAdapter = quizView.quizAdapter
        val itemId = quizAdapter.currentList.maxOfOrNull { it.id } ?: -1L
        return QuizView.CounterIdProvider(itemId)
    }
}
