/*
 * Checks VideoTimeIntervalFormatter.formatDuration in the US locale. Milliseconds are cut down to
 * whole seconds, not rounded: 45_900 gives 45 s and 400 gives 0 s. Minutes show when present, and
 * a zero seconds part after minutes is left out, so 120_000 gives 2 min.
 */
package app.camera.settings

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class VideoTimeIntervalFormatterTest {

    @Test
    fun aDurationPrintsTheMinutesAndSecondsItHas() {
        val formatter = VideoTimeIntervalFormatter(RuntimeEnvironment.getApplication())
        assertEquals("2 min 5 s", formatter.formatDuration(125_000, Locale.US))
        assertEquals("2 min", formatter.formatDuration(120_000, Locale.US))
        assertEquals("45 s", formatter.formatDuration(45_900, Locale.US))
        assertEquals("0 s", formatter.formatDuration(400, Locale.US))
    }
}
