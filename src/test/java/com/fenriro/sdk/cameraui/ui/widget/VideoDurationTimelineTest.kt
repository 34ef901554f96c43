/*
 * Lays out a 600 px VideoDurationTimeline for a 3 to 63 s range and records each duration its
 * callback asks for, first when it is laid out and then as the pointer is pressed and dragged.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoDurationTimelineTest {

    @Test
    fun thePointerAsksForADurationInTenthsOfASecondAndNotBelowWhatIsRecorded() {
        val requested = mutableListOf<Long>()
        val timeline = VideoDurationTimeline(RuntimeEnvironment.getApplication(), null).apply {
            minDurationMs = 3_000
            maxDurationMs = 63_000
            onActionCallback = object : VideoDurationTimeline.ActionCallback {
                override fun onDurationRequested(durationMs: Long) {
                    requested += durationMs
                }
            }
        }
        // The exact 600 by 40 specs fix the width that pointer positions are mapped across.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        timeline.layout(0, 0, 600, 40)
        // The first layout puts the pointer at the end.
        assertEquals(listOf(63_000L), requested)

        // A press at x = 150.5 of 600 asks for 18 000 ms, a whole number of tenths of a second
        // within the range.
        timeline.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150.5f, 20f, 0))
        // This is set between the two events: the move to x = 10 would map well below 30 s, so the
        // request is raised to the recorded 30 000 ms.
        timeline.recordedDurationMs = 30_000
        timeline.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, 20f, 0))

        assertEquals(listOf(63_000L, 18_000L, 30_000L), requested)
    }
}
