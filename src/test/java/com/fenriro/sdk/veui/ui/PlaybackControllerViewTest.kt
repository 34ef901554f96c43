/*
 * Inflates PlaybackControllerView with no attributes and sets a callback that records each call by
 * name. It then clicks play, cancel and done, and checks that the calls come in that order and
 * that hiding done leaves it INVISIBLE.
 */
package com.fenriro.sdk.veui.ui

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The player's cancel, play and done buttons, inflated with the controller's own attributes.
 */
@RunWith(RobolectricTestRunner::class)
class PlaybackControllerViewTest {

    @Test
    fun eachButtonReachesItsCallbackAndDoneHidesKeepingItsPlace() {
        val calls = mutableListOf<String>()
        val controller = PlaybackControllerView(RuntimeEnvironment.getApplication(), null)
        controller.callback = object : PlaybackControllerView.Callback {
            override fun onPlay() { calls += "play" }
            override fun onDone() { calls += "done" }
            override fun cancel() { calls += "cancel" }
        }

        // The buttons are clicked in the same order as the expected list, so each button must
        // reach its own callback.
        for (id in listOf(R.id.playbackControllerPlayButton, R.id.playbackControllerCancelButton, R.id.playbackControllerDoneButton)) {
            controller.findViewById<View>(id)!!.performClick()
        }
        controller.setDoneButtonVisible(false)

        assertEquals(listOf("play", "cancel", "done"), calls)
        assertEquals(View.INVISIBLE, controller.findViewById<View>(R.id.playbackControllerDoneButton)!!.visibility)
    }
}
