/*
 * Checks CameraTimerController against an AnimationListener that logs start, cancel and end into a
 * synchronized list. One test expects createView to return the same view twice, a 3000 ms
 * countdown to report a start, and two cancels to report a single cancel with no end. The other
 * expects a duration of 10 001 ms to throw IllegalArgumentException.
 */
package app.camera.ui3

import android.animation.Animator
import android.animation.ValueAnimator
import app.pip.TimerEntry
import app.ui2.AnimationListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class CameraTimerControllerTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Synchronized, so appends from any thread that delivers animation callbacks are serialized.
     */
    private val events = Collections.synchronizedList(mutableListOf<String>())

    private val listener = object : AnimationListener {
        override fun onAnimationStart(animation: Animator) { events += "start" }
        override fun onAnimationCancel(animation: Animator) { events += "cancel" }
        override fun onAnimationEnd(animation: Animator) { events += "end" }
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationUpdate(animation: ValueAnimator) {}
    }

    @Test
    fun theCountdownRunsOnOneViewAndACancelStopsItOnce() {
        val controller = CameraTimerController()
        val view = controller.createView(context)
        assertSame(view, controller.createView(context))
        controller.setSource(listener)

        controller.setDuration(TimerEntry(3000))
        controller.cancel()
        // The second cancel adds nothing, and neither cancel adds an end, so the log stays at two
        // entries.
        controller.cancel()

        assertEquals(listOf("start", "cancel"), events.toList())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aCountdownOverTenSecondsIsRefused() {
        val controller = CameraTimerController()
        controller.createView(context)
        // One millisecond over the 10 000 ms limit is enough to be refused.
        controller.setDuration(TimerEntry(10_001))
    }
}
