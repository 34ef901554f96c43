package com.fenriro.sdk.veui.ui.widget

import android.app.Activity
import android.os.Looper
import app.editor2.ContentItem
import app.editor2.ViewerRole
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A question sticker shows its question and reports it ready; it closes only when the field of
 * the viewer's role holds text: the author's question, a watcher's answer.
 */
@RunWith(RobolectricTestRunner::class)
class QuestionViewTest {

    @Test
    fun showsTheQuestionAndValidatesTheFieldOfTheRole() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val question = QuestionView(activity, null)
        activity.setContentView(question)
        shadowOf(Looper.getMainLooper()).idle()
        val calls = mutableListOf<String>()
        question.setOnInteractionReadyListener { calls += "ready $it" }

        question.setParams(ContentItem.Question("What do you cook?"))
        question.validate({ calls += "next" }, { calls += it })
        assertEquals(ContentItem.Question("What do you cook?"), question.getParams())

        question.userRole = ViewerRole.WATCHER
        question.validate({ calls += "next" }, { calls += it })
        assertEquals(listOf("ready true", "next", "Type a question first"), calls)
    }
}
