package com.fenriro.sdk.veui.ui.widget

import android.os.SystemClock
import android.view.MotionEvent
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The cover picker's frame strip: a touch moves its pointer and reports the video time under it.
 */
@RunWith(RobolectricTestRunner::class)
class ThumbnailPickerViewTest {

    @Test
    fun aTouchReportsTheTimeUnderThePointerKeptOnTheFrames() {
        val times = mutableListOf<Long>()
        val picker = ThumbnailPickerView(RuntimeEnvironment.getApplication(), null)
        picker.actionCallback = object : ThumbnailPickerView.ActionCallback {
            override fun onIndexChanged(imageIndex: Int) = Unit
            override fun onTimeChanged(timeMillis: Long) {
                times += timeMillis
            }
        }
        // 90 px high: frames 51 px wide; the 8 px pointer is centred on the touch.
        picker.layout(0, 0, 1080, 90)
        picker.setThumbs(List(22) { null })
        picker.setThumbsMeta(ThumbCollectorThread.ResultVideoThumbsMeta(10_000_000, 22, emptyList(), 0))

        for (x in listOf(544f, 1079f)) {
            val now = SystemClock.uptimeMillis()
            picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 45f, 0))
        }

        // 540 of 1080 px is half of 10 s; near the end the pointer stops at the last frame, 1071 px.
        assertEquals(listOf(5000L, 9916L), times)
    }
}
