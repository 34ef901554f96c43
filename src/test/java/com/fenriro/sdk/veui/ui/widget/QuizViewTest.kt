/*
 * Exercises a quiz sticker's answer list through its adapter's row views: tapping a row's
 * selection mark, deleting a row and typing into an emptied row. Each test sets the quiz and then
 * waits with settle until the rows exist, because the list's diffs finish off the main thread.
 * Every check reads either the row views or the item that getParams returns.
 */
package com.fenriro.sdk.veui.ui.widget

import android.app.Activity
import android.os.Looper
import app.editor.interaction.QuizAnswersAdapter
import app.editor2.ContentItem
import app.editor2.QuizOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A tap on an answer's mark makes that answer the right one and the others wrong, in the rows and
 * in the item the sticker gives back.
 */
@RunWith(RobolectricTestRunner::class)
class QuizViewTest {

    @Test
    fun aTapOnAnAnswerMarksItRightAndTheOthersWrong() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val quiz = QuizView(activity, null)
        activity.setContentView(quiz)
        quiz.setParams(
            ContentItem.Quiz(
                "Capital of France?",
                listOf(QuizOption(1, "Rome", true), QuizOption(2, "Paris", false), QuizOption(3, "Oslo", false))
            )
        )
        // Row 2 existing means all three answers are bound; until then
        // findViewHolderForAdapterPosition gives null and the !! below would throw.
        settle { quiz.row(2) != null }

        quiz.row(1)!!.binding.answerSelectionView.performClick()
        // The tapped row is waited on because the selection reaches its view only after the list's
        // update lands.
        settle { quiz.row(1)!!.binding.answerSelectionView.isSelected }
        assertEquals(listOf(false, true, false), quiz.getParams().marks())
        assertEquals(false, quiz.row(0)!!.binding.answerSelectionView.isSelected)

        quiz.row(2)!!.binding.answerSelectionView.performClick()
        settle { quiz.row(2)!!.binding.answerSelectionView.isSelected }
        assertEquals(listOf(false, false, true), quiz.getParams().marks())
        assertEquals(false, quiz.row(1)!!.binding.answerSelectionView.isSelected)
    }

    @Test
    fun aDeletedRightAnswerStaysDeletedAndTheNextAnswerBecomesRight() {
        val quiz = open(QuizOption(1, "Rome", true), QuizOption(2, "Paris", false), QuizOption(3, "Oslo", false))
        settle { quiz.row(2) != null }

        quiz.row(0)!!.binding.deleteImageView.performClick()
        // Deleting the selected Rome passes the mark on, so the wait ends once an answer other
        // than Rome is selected.
        settle { quiz.quizAdapter.currentList.any { it.isSelected && it.text != "Rome" } }
        assertEquals(listOf("Paris" to true, "Oslo" to false), quiz.answers().map { it.text to it.selected })
    }

    @Test
    fun anAnswerAddedToAnEditedQuizTakesAnIdOfItsOwn() {
        val quiz = open(QuizOption(1, "Rome", true), QuizOption(2, "Paris", false))
        settle { quiz.row(1) != null }

        // With two answers a delete empties the row; typing in it fills it and adds a new row.
        quiz.row(0)!!.binding.deleteImageView.performClick()
        // Row 0 is the emptied one; filling it makes the adapter add a third row, whose id must be
        // 3, next to the existing 1 and 2.
        quiz.row(0)!!.binding.inputField.setText("Oslo")
        settle { quiz.quizAdapter.itemCount == 3 }
        assertEquals(listOf(1L, 2L, 3L), quiz.quizAdapter.currentList.map { it.id })
    }

    private fun open(vararg answers: QuizOption): QuizView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val quiz = QuizView(activity, null)
        activity.setContentView(quiz)
        quiz.setParams(ContentItem.Quiz("Capital of France?", answers.toList()))
        return quiz
    }

    private fun QuizView.answers() = (getParams() as ContentItem.Quiz).answers

    /**
     * Gives null while the position has no bound holder, and the nullable cast keeps that null.
     */
    private fun QuizView.row(position: Int) =
        binding.answersRecyclerView.findViewHolderForAdapterPosition(position) as QuizAnswersAdapter.AnswerViewHolder?

    private fun ContentItem.marks() = (this as ContentItem.Quiz).answers.map { it.selected }

    /** Runs the main thread's work until [done]; the list's diffs are worked out on a thread of their own. */
    private fun settle(done: () -> Boolean) {
        // 200 rounds with 10 ms sleeps bound the wait to about two seconds plus the work itself;
        // after that the test fails instead of hanging.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        error("the quiz did not settle")
    }
}
