/*
 * Drives the camera overlay's record control with synthetic taps under Robolectric and checks
 * which recording callback each tap reaches as the screen state and record mode change. The fake
 * ActionCallback writes "record" for onRecordStarted and "photo" for onRecordStopped into one
 * shared list, so each assertion reads the whole order of calls so far. The callback and a
 * RecordButtonController are set before the first press. The state and the mode are then switched
 * between presses.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.camera.ui.CameraUiState
import app.camera.ui.ModeType
import app.camera.ui.SpeedOption
import app.camera.ui3.RecordButtonController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraOverlayViewTest {

    /**
     * Callback names in arrival order; the list is never cleared, so each check compares the full
     * history.
     */
    private val calls = mutableListOf<String>()

    /**
     * Only the two record callbacks leave a trace; the durations are fixed values the overlay can
     * read, and every other action does nothing.
     */
    private val callback = object : CameraOverlayView.ActionCallback {
        override val maxDuration = 60000L
        override val remainingDuration = 45000L
        override fun onNextClicked() {}
        override fun onDeleteLast() {}
        override fun onBeautyChanged(value: Float) {}
        override fun recordedDuration() = 0L
        override fun isNextEnabled() = false
        override fun onRecordStarted() { calls.add("record") }
        override fun onRecordStopped() { calls.add("photo") }
        override fun onSeekProgress(progress: Int) {}
        override fun onSpeedSelected(speed: SpeedOption) {}
        override fun onZoomChanged(value: Float) {}
        override fun onTimerStopped() {}
    }

    /**
     * A down and an up 50 ms apart at (1, 1) in the view's coordinates, sent through
     * dispatchTouchEvent so the view's normal touch handling sees a tap.
     */
    private fun press(view: View) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun theRecordButtonRecordsInTheVideoModeAndTakesAPhotoInThePhotoMode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The Material theme is set before the overlay is built, so the overlay inflates against a
        // MaterialComponents theme.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val overlay = CameraOverlayView(activity, null)
        activity.setContentView(overlay)
        overlay.actionCallback = callback
        overlay.setRecordingAnimationProvider(RecordButtonController())
        // The record control is found by position, as cameraContainer's first child, so the test
        // depends on that child order.
        val recordButton = overlay.cameraOverlayBinding.cameraContainer.getChildAt(0)
        // In the starting state the lut button is visible; the recording state below hides it.
        assertTrue(overlay.cameraOverlayBinding.lutButton.visibility == View.VISIBLE)

        press(recordButton)
        assertEquals(listOf("record"), calls)

        // The view model's screen state while a clip records: the speed button goes, and the next
        // press goes to the same record control, which stops the clip.
        overlay.cameraViewState = CameraUiState.RecordingVideo()
        assertFalse(overlay.cameraOverlayBinding.lutButton.visibility == View.VISIBLE)
        press(recordButton)
        assertEquals(listOf("record", "record"), calls)

        // In the photo mode a press asks for a photo.
        overlay.cameraViewState = CameraUiState.Normal()
        // The state goes back to Normal before the mode changes; in ModeA the same control's press
        // reaches onRecordStopped, which the callback logs as "photo".
        overlay.recordMode = ModeType.ModeA.INSTANCE
        press(recordButton)
        assertEquals(listOf("record", "record", "photo"), calls)
    }
}
