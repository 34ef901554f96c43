/*
 * Puts an interest sticker in a Robolectric activity and logs, in one ordered list, each call to
 * its ready and query listeners and to the two validate callbacks. Typing fills the item and drops
 * the hint. An empty item then reports an empty query, ready false and the error text, with no
 * next.
 */
package com.fenriro.sdk.veui.ui.widget

import android.app.Activity
import android.os.Looper
import app.editor2.ContentItem
import app.editor2.InterestData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An interest sticker hands what is typed to its query listener, reports it ready, hides the
 * hint while the field holds text, and refuses to close empty.
 */
@RunWith(RobolectricTestRunner::class)
class InterestViewTest {

    @Test
    fun typingReportsTheQueryAndAnEmptyFieldIsRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val interest = InterestView(activity, null)
        activity.setContentView(interest)
        // Drains the queued main-thread work before the listeners are attached.
        shadowOf(Looper.getMainLooper()).idle()
        val calls = mutableListOf<String>()
        interest.setOnInteractionReadyListener { calls += "ready $it" }
        interest.setQueryListener { calls += "query $it" }

        interest.binding.inputField.setText("cats")
        assertEquals("", interest.binding.inputField.hint.toString())
        assertEquals(ContentItem.Interest(InterestData("cats")), interest.getParams())

        // Setting an empty item empties the field, so both listeners fire again before validate
        // runs.
        interest.setParams(ContentItem.Interest(InterestData("")))
        interest.validate({ calls += "next" }, { calls += it })
        assertEquals(
            listOf("query cats", "ready true", "query ", "ready false", "Type an interest first"),
            calls
        )
        assertEquals("Interest", interest.binding.inputField.hint.toString())
    }
}
