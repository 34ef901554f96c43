/*
 * The two timer lists differ in their last preset (10 s against 7 s), yet getTimerFor(null) gives
 * the shortest entry, 3000 ms, for both.
 */
package app.countdown

import app.camera.ui3.DurationOptions
import app.pip.TimerEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TimerPresetsTest {

    @Test
    fun aTimerButtonStartsOnTheShortestPresetOfEitherList() {
        val options = DurationOptions()
        val presets = DurationPresets()

        assertEquals(listOf(3000L, 5000L, 10000L), options.timers.map { it.durationMs })
        assertEquals(listOf(3000L, 5000L, 7000L), presets.timers.map { it.durationMs })
        assertEquals(TimerEntry(3000L), options.getTimerFor(null))
        assertEquals(TimerEntry(3000L), presets.getTimerFor(null))
        assertTrue(options.isAvailable && presets.isAvailable)
    }
}
