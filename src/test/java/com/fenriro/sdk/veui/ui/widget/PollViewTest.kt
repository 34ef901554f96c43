package com.fenriro.sdk.veui.ui.widget

import android.app.Activity
import android.os.Looper
import app.editor2.ContentItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A poll sticker built from its item shows the question and both answers and gives them back;
 * an answer left empty takes its default when editing ends.
 */
@RunWith(RobolectricTestRunner::class)
class PollViewTest {

    @Test
    fun showsItsItemAndFillsAnEmptyAnswerOnBlur() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val poll = PollView(activity, null)
        activity.setContentView(poll)
        shadowOf(Looper.getMainLooper()).idle()
        poll.setParams(ContentItem.Poll("Coffee or tea?", "Coffee", "Tea"))

        assertEquals("Coffee", poll.binding.secondInput.text.toString())
        assertEquals(ContentItem.Poll("Coffee or tea?", "Coffee", "Tea"), poll.getParams())

        poll.binding.firstInput.setText("")
        poll.onBlur()
        assertEquals(ContentItem.Poll("Coffee or tea?", "Coffee", "No"), poll.getParams())
    }
}
