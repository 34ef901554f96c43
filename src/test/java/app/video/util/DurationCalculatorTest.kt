package app.video.util

import app.effects.model.SpeedTimedEffect
import app.video.resolution.Dimensions
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.UUID

class DurationCalculatorTest {

    // The speed effects behind the licence are left aside: the calculator reads only the speed.
    private fun effect(speed: Float, fromMs: Int, toMs: Int) = SpeedTimedEffect(
        object : SpeedEffectDrawable {
            override val speed = speed
            override val uuid: UUID = UUID.randomUUID()
            override val type = 0
        },
        Dimensions(0, fromMs), fromMs, Dimensions(0, toMs), toMs,
    )

    @Test
    fun speedEffectsShortenOrStretchTheTimeTheyCoverAndTheRestRunsAsIs() {
        val fast = effect(2f, 0, 400)
        val slow = effect(0.5f, 600, 700)

        // 400 ms at 2x take 200, 100 ms at 0.5x take 200, the other 500 ms run 1:1.
        assertEquals(900L, DurationCalculator.computeRealTime(listOf(fast, slow), 1000))
        // Only the part of an effect inside [start, start + range] counts.
        assertEquals(150L + 100L, DurationCalculator.computeRealTimeInRange(listOf(fast), 400, 100))
    }
}
