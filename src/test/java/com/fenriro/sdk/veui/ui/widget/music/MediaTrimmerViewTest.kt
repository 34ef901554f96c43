/*
 * Builds a music trimmer outside any window and gives it its pointer width through an attribute
 * set. It lays the trimmer out by hand and feeds it a down, a move and an up at fixed x values.
 * The last range reported to the listener must match the range the trimmer returns afterwards.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.os.SystemClock
import android.util.Range
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The music trimmer: dragging its left pointer cuts the range, reported in percent of the track.
 */
@RunWith(RobolectricTestRunner::class)
class MediaTrimmerViewTest {

    @Test
    fun draggingTheLeftPointerReportsTheCutRange() {
        // The 10 px pointer width fixes where the track starts and how long it is, so every x
        // below depends on it.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.trimmer_pointer_width, "10px")
            .build()
        val ranges = mutableListOf<Range<Float>>()
        val trimmer = MediaTrimmerView(RuntimeEnvironment.getApplication(), attrs)
        trimmer.setOnTrimmerChangeListener(object : MediaTrimmerView.TrimmerChangeListener {
            override fun onTrimRangeChanged(progressRange: Range<Float>, isTrimUpdated: Boolean) {
                ranges += progressRange
            }
            override fun onLeftPointerDown() = Unit
            override fun onLeftPointerUp() = Unit
            override fun onRightPointerDown() = Unit
            override fun onRightPointerUp() = Unit
        })
        // 220 px less a 10 px pointer at each side: 200 px of track from x = 10.
        trimmer.layout(0, 0, 220, 40)

        val now = SystemClock.uptimeMillis()
        // The down at 5 px lands on the left pointer. The 50 px move to 55 px shifts it a quarter
        // of the 200 px track, hence 25.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 55f, MotionEvent.ACTION_UP to 55f)) {
            trimmer.onTouchEvent(MotionEvent.obtain(now, now, action, x, 20f, 0))
        }

        assertEquals(Range(25f, 100f), ranges.last())
        assertEquals(Range(25f, 100f), trimmer.getRangePositionsProgress())
    }
}
