package app.zenteto

import android.app.Activity
import android.os.Looper
import android.view.View
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The music editor's voice button with its countdown: recording starts only once the three
 * seconds have run out.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceRecordingTimerTest {

    @Test
    fun recordingStartsWhenTheCountdownEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = VoiceRecordingButton(activity)
        activity.setContentView(button)
        var starts = 0
        button.callback = object : VoiceRecordingButton.Callback {
            override fun onRecordingStart() { starts++ }
            override fun onRecordingStop() = Unit
        }
        button.setTimerAnimationProvider(VoiceRecordingTimer())

        button.performClick()
        assertFalse(button.isEnabled)
        assertEquals(View.VISIBLE, button.timerView!!.visibility)
        assertEquals(0, starts)

        // The countdown ticks on its own timer thread; its end is posted to the main thread.
        val deadline = System.currentTimeMillis() + 60_000
        while (starts == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, starts)
        assertTrue(button.isEnabled)
        assertEquals(View.INVISIBLE, button.timerView!!.visibility)
    }
}
