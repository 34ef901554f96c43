/*
 * Exercises RecordButtonController through the RecordButtonView that its createView caches. The
 * setPreview, setFilter and setOverlayState callbacks each append a marker to calls. Record
 * commands and action events are fed in, and animate() advances each resulting animation to its
 * end before the log is checked.
 */
package app.camera.ui3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.pip.OverlayController.ActionEvent
import app.pip.OverlayController.RecordCommand
import app.recordbutton.RecordButtonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordButtonControllerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val controller = RecordButtonController()
    private val calls = mutableListOf<String>()

    /**
     * Preview maps to "recording", filter to "photo", and the overlay state to "toggled" followed
     * by its boolean. The first assertion also checks that the view is cached.
     */
    private fun button(): RecordButtonView {
        val view = controller.createView(context)
        assertSame(view, controller.createView(context))
        controller.setPreview { calls.add("recording") }
        controller.setFilter { calls.add("photo") }
        controller.setOverlayState { calls.add("toggled $it") }
        return view as RecordButtonView
    }

    // A frame drawn in software starts the button's animation on the main thread.
    private fun animate() {
        val view = controller.createView(context) as RecordButtonView
        view.innerImage.drawable.draw(Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
        // Two seconds of looper time lets the started animation finish, so end-of-animation
        // callbacks have fired before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun theButtonStartsRecordingOnlyWithTimeLeftAndTakesAPhotoWhenItsAnimationEnds() {
        button()

        controller.handleRecordCommand(RecordCommand.StartRecord(60000L, 0L))
        animate()
        // With a second value of 0, StartRecord produces no callback at all.
        assertEquals(listOf<String>(), calls)

        controller.handleRecordCommand(RecordCommand.StartRecord(60000L, 45000L))
        animate()
        // The same command with 45000 as its second value reports recording once its animation
        // runs.
        assertEquals(listOf("recording"), calls)

        controller.handleAction(ActionEvent.Dismiss.instance)
        animate()
        // Dismiss adds the photo callback after its animation.
        assertEquals(listOf("recording", "photo"), calls)
    }

    @Test
    fun pausingReportsTheToggleAtTheStartAndTheEndOfItsAnimation() {
        val view = button()

        controller.handleRecordCommand(RecordCommand.PauseRecord.instance)
        animate()
        // The pause reports false when its animation starts and true when it ends, in that order.
        assertEquals(listOf("toggled false", "toggled true"), calls)

        // Skip plays the photo animation but takes no photo.
        controller.handleAction(ActionEvent.Skip.instance)
        animate()
        // Skip leaves the count at two, and the button still has an inner drawable afterwards.
        assertEquals(2, calls.size)
        assertTrue(view.innerImage.drawable != null)
    }
}
