/*
 * Checks ThrottledClickListener against Robolectric's system clock, which the test moves forward
 * by hand. From these timings, a tap 100 ms after an accepted one is dropped and a tap 600 ms
 * after it passes. A listener built without a ClickThrottle never runs its action.
 */
package app.background

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClickThrottleTest {

    @Test
    fun aSecondTapWithinTheWindowIsDroppedAndALaterOnePasses() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication())
        val listener = ThrottledClickListener(ClickThrottle()) { clicks++ }
        // Moves the clock 600 ms forward before the first tap, which then passes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))

        listener.onClick(view)
        listener.onClick(view)
        assertEquals(1, clicks)

        // A double tap's second tap, a tenth of a second later, is dropped too.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        listener.onClick(view)
        assertEquals(1, clicks)

        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        listener.onClick(view)
        assertEquals(2, clicks)

        // Without a handler every click is dropped.
        ThrottledClickListener(null) { clicks++ }.onClick(view)
        assertEquals(2, clicks)
    }
}
