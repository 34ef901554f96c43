/*
 * Opens the hands-free sheet over the CameraViewModel that Koin builds for a bare
 * FragmentActivity, picks a timer and a length, and presses record. The class initializer starts
 * Koin, replaces ResolutionCalculator with one that answers 720×1280 for every size, and registers
 * free space for the session camera's storage directory. All of this happens before the activity
 * and view model properties are initialized, in declaration order. The test then checks the view
 * model's selected timer, video state, screen state and auto-stop duration, and that the sheet
 * dismissed itself.
 */
package app.camera.ui

import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.pictureinpicture.PictureInPictureSourceParams
import app.recording2.SessionCamera
import com.fenriro.sdk.core.AspectRatio
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** The hands-free sheet over the camera screen's view model: a timer, a length, then the record. */
@RunWith(RobolectricTestRunner::class)
class HandsFreeFragmentTest {

    init {
        startKoin(EditorInitializer(RuntimeEnvironment.getApplication()))
        // The licence refuses here: the sizes are the ones a licence gives.
        loadKoinModules(module {
            // closestResolution returns its target unchanged, and both size queries ignore their
            // arguments and return 720×1280.
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(720, 1280)
                }
            }
        })
        // mkdirs makes sure the directory exists. registerStats then makes StatFs for that path
        // report 100 000 total, free and available blocks.
        val storage = get<SessionCamera>(SessionCamera::class.java).getStorageDir().apply { mkdirs() }
        ShadowStatFs.registerStats(storage, 100_000, 100_000, 100_000)
    }

    @After
    fun stopEditor() = stopKoin()

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
    }
    // The camera screen makes the view model first, with its picture-in-picture source and extras.
    private val viewModel: CameraViewModel = activity.getViewModel { parametersOf(PictureInPictureSourceParams.EMPTY, Bundle()) }

    /**
     * Dispatches each action in order as its own MotionEvent at (x, 10), with down time and event
     * time both set to the current uptime and no meta state.
     */
    private fun touch(view: View, x: Float, vararg actions: Int) = actions.forEach {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, 10f, 0))
    }

    @Test
    fun aPickedTimerAndLengthStartTheCountdownOfAClipThatStopsAtThatLength() {
        val sheet = HandsFreeFragment()
        sheet.showNow(activity.supportFragmentManager, "HandsFreeDialog")
        shadowOf(Looper.getMainLooper()).idle()
        val binding = sheet.binding
        val picker = binding.handsFreeTimerItemsParent
        val timeline = binding.handsFreeTimeline
        // An UNSPECIFIED width lets every timer item take its natural width side by side, and the
        // height is capped at 100. Laying out at the measured size gives each child a real left
        // edge for the touch below. The timeline is given 1000 px, so x = 500 is its midpoint.
        picker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST))
        picker.layout(0, 0, picker.measuredWidth, picker.measuredHeight)
        timeline.layout(0, 0, 1000, 48)
        val timers = viewModel.timerSource.getTimers()
        // The picker's children carry the view model's timers as tags, in the same order.
        assertEquals(timers, (0 until picker.childCount).map { picker.getChildAt(it).tag })

        val last = picker.getChildAt(picker.childCount - 1)
        // Touching 1 px inside the last child's left edge selects the last timer.
        touch(picker, last.left + 1f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        touch(timeline, 500f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        // The requested length is read back from the timeline rather than computed, so the test
        // does not depend on how the timeline maps x = 500 to milliseconds.
        val requested = timeline.getRequestedDurationMs()
        binding.handsFreeRecordButton.performClick()
        // Idling runs the work the record click posted, including the dismissal checked below.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(timers.last(), viewModel.selectedTimer.value)
        assertEquals(true, last.isSelected)
        assertNull(activity.supportFragmentManager.findFragmentByTag("HandsFreeDialog"))
        assertEquals(VideoRecordingState.Countdown, viewModel.videoState)
        assertEquals(CameraUiState.RecordingWithTimerVideo(timers.last(), OverlayViewsStates()), viewModel.screenState.value)
        assertEquals(requested, viewModel.autoStopDuration)
    }
}
