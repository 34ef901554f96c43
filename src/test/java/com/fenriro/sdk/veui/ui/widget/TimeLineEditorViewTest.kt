package com.fenriro.sdk.veui.ui.widget

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The effects timeline under the player: its seek bar runs over the view's width in pixels and
 * reports positions in the video's time.
 */
@RunWith(RobolectricTestRunner::class)
class TimeLineEditorViewTest {

    @Test
    fun aSeekByTheUserReportsTheTimeUnderTheThumb() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val timeline = TimeLineEditorView(activity, null)
        activity.setContentView(FrameLayout(activity).apply { addView(timeline, ViewGroup.LayoutParams(1000, 60)) })
        val seeks = mutableListOf<Int>()
        timeline.actionCallback = object : TimeLineEditorView.TimelineActionCallback {
            override fun onSeekStarted() = Unit
            override fun onSeek(position: Int) { seeks += position }
            override fun onSeekFinished() = Unit
            override fun getScale() = 1f
            override fun onParamsChanged(params: ThumbnailsView.ThumbParams) = Unit
        }
        // Before layout the duration waits for it; 1000 px over 20 s is 0.05 px a millisecond.
        timeline.setDuration(20_000)
        ShadowLooper.idleMainLooper()
        timeline.setProgressPosition(5_000)

        val seekBar = timeline.findViewById<android.widget.SeekBar>(com.misavia.learning.R.id.timelineSeekBar)!!
        assertEquals(250, seekBar.progress)
        TimeLineSeekListener(timeline).onProgressChanged(seekBar, 500, true)
        assertEquals(listOf(10_000), seeks)
    }
}
