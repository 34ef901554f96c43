package app.editor3

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import app.background.SoundRawData
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A sound effect on the timeline: a new block duration reloads its wave, one mean amplitude per
 * block, loud blocks first here and quiet ones last.
 */
@RunWith(RobolectricTestRunner::class)
class SoundEffectViewTest {

    @Test
    fun aNewBlockDurationLoadsTheWaveFromTheRawData() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SoundEffectView(ContextThemeWrapper(activity, R.style.AppTheme))
        activity.setContentView(view)
        // One second at 1000 samples a second: loud for half a second, then quiet.
        view.rawData = SoundRawData(1000, 1, List(1000) { if (it < 500) 1000.toShort() else 100.toShort() })

        view.setBlockDurationMs(0.1f)
        waitForAmplitudes(view)

        assertEquals(1000f, view.amplitudes.first())
        assertEquals(100f, view.amplitudes.last())
    }

    // Taken off the screen and put back, the view loads its wave again.
    @Test
    fun aViewPutBackOnTheScreenLoadsItsWaveAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SoundEffectView(ContextThemeWrapper(activity, R.style.AppTheme))
        activity.setContentView(view)
        activity.setContentView(View(activity))
        activity.setContentView(view)
        view.rawData = SoundRawData(1000, 1, List(1000) { 1000.toShort() })

        view.setBlockDurationMs(0.1f)
        waitForAmplitudes(view)

        assertEquals(1000f, view.amplitudes.firstOrNull())
    }

    // The wave loads off the main thread and reaches the view through the main looper.
    private fun waitForAmplitudes(view: SoundEffectView) {
        val deadline = System.currentTimeMillis() + 30_000
        while (view.amplitudes.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
