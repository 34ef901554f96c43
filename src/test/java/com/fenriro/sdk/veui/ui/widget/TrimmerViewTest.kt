package com.fenriro.sdk.veui.ui.widget

import android.net.Uri
import android.os.SystemClock
import android.util.Range
import android.view.MotionEvent
import app.editor2.TrimmerParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The video trimmer: dragging the right handle shortens the selected range, which the trimmer
 * reports while the finger moves and once more, settled, when it lifts.
 */
@RunWith(RobolectricTestRunner::class)
class TrimmerViewTest {

    @Test
    fun draggingTheRightHandleShortensTheRange() {
        val reports = mutableListOf<Triple<Range<Long>, Long, Boolean>>()
        val trimmer = TrimmerView(RuntimeEnvironment.getApplication(), null)
        trimmer.actionCallback = object : TrimmerView.ActionCallback {
            override fun onThumbParamsChanged(params: TrimmerView.ThumbParams) = Unit
            override fun onTrimRangeChanged(range: Range<Long>, currentMs: Long, isCommitted: Boolean) {
                reports += Triple(range, currentMs, isCommitted)
            }
        }
        // 56 px thumbs are 45 px wide: 22 fit, a 990 px track from x 45 to 1035.
        trimmer.layout(0, 0, 1080, 100)
        // A 20 s video, 10 s on the screen, the first 10 s selected.
        trimmer.setParams(
            TrimmerParams(20_000_000L, 1_000_000L, 45, 10_000L, Range(0L, 10_000L), 10_000_000L, Uri.parse("file:///video.mp4"), 1.0)
        )

        val now = SystemClock.uptimeMillis()
        trimmer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1040f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 941f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 941f, 50f, 0))

        // 99 px of the 990 px track is 1 s; the progress line follows the handle.
        assertEquals(
            listOf(
                Triple(Range(0L, 10_000L), 10_000L, true),
                Triple(Range(0L, 9_000L), 9_000L, true),
                Triple(Range(0L, 9_000L), 9_000L, false)
            ),
            reports
        )
    }
}
