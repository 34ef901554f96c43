package com.fenriro.sdk.veui.ui.widget.music

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.util.Range
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The music trimmer's container: while a handle is dragged its label follows the handle, and the
 * cut range reaches the container's listener.
 */
@RunWith(RobolectricTestRunner::class)
class MediaTrimmerContainerViewTest {

    @Test
    fun theLabelFollowsTheDraggedHandle() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = MediaTrimmerContainerView(activity, null)
        val ranges = mutableListOf<Range<Float>>()
        container.setOnTrimmerChangeListener(object : MediaTrimmerView.TrimmerChangeListener {
            override fun onTrimRangeChanged(progressRange: Range<Float>, isTrimUpdated: Boolean) {
                ranges += progressRange
            }
            override fun onLeftPointerDown() = Unit
            override fun onLeftPointerUp() = Unit
            override fun onRightPointerDown() = Unit
            override fun onRightPointerUp() = Unit
        })
        // 224 px less a 12 px pointer at each side: 200 px of track from x = 12.
        activity.setContentView(FrameLayout(activity).apply { addView(container, FrameLayout.LayoutParams(224, 40)) })
        container.setTrimmerPositionText("0:01")
        shadowOf(Looper.getMainLooper()).idle()

        val label = container.binding.durationText
        val now = SystemClock.uptimeMillis()
        container.binding.trimmer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 6f, 20f, 0))
        container.binding.trimmer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 56f, 20f, 0))
        // The handle stands at 25 % of the track: 12 + 50 px, the label centred on it.
        assertEquals(62f - label.width / 2, label.x)

        container.binding.trimmer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 56f, 20f, 0))
        assertEquals(View.GONE, label.visibility)
        assertEquals(Range(25f, 100f), ranges.last())
    }
}
