package com.fenriro.sdk.veui.ui.widget.music

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import app.background.SoundRawData
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The sound wave: once laid out, it resamples the track into one block per block width and draws
 * those amplitudes.
 */
@RunWith(RobolectricTestRunner::class)
class SoundWaveViewTest {

    /** A sound wave in blocks of 10 px. */
    private fun waveView(activity: Activity) = SoundWaveView(
        activity,
        Robolectric.buildAttributeSet().addAttribute(R.attr.block_width, "10px").build()
    )

    /** Posts the view's redraw and waits until its worker has resampled the track into blocks. */
    private fun loadWave(view: SoundWaveView) {
        view.post(view.updateRunnable)
        val deadline = System.currentTimeMillis() + 30_000
        while (view.amplitudes.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun fillsTheWidthWithBlocksOfTheTrack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = waveView(activity)
        // 4001 samples over 4 s: quiet for the first half, loud after.
        view.collectJob = SoundRawData(1000, 1, List(4001) { if (it < 2000) 100.toShort() else 1000.toShort() })
        view.durationMs = 4000
        view.endTimeMs = 4000
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(100, 20)) })

        loadWave(view)

        // 100 px in blocks of 10 px: ten blocks of 400 samples, and the last sample as a tail.
        assertEquals(List(5) { 100f } + List(6) { 1000f }, view.amplitudes)
    }

    @Test
    fun aViewDetachedAndAttachedAgainStillLoadsItsWaveform() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = waveView(activity)
        view.durationMs = 4000
        view.endTimeMs = 4000
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        // As in a recycled list: the row leaves the window and comes back with another track.
        parent.addView(view, FrameLayout.LayoutParams(100, 20))
        parent.removeView(view)
        parent.addView(view, FrameLayout.LayoutParams(100, 20))
        view.collectJob = SoundRawData(1000, 1, List(4001) { 1000.toShort() })

        loadWave(view)

        assertEquals(List(11) { 1000f }, view.amplitudes)
    }
}
