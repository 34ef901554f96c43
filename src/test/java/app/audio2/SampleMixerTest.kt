/*
 * Unit test of AudioMixer.SampleMixer.mixInto, which adds incoming samples into the result array
 * in place.
 */
package app.audio2

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SampleMixerTest {

    @Test
    fun samplesAddUpWeightedByTheRatioAndClampToSixteenBits() {
        val result = shortArrayOf(1000, 30000, -30000, 1000)
        AudioMixer.SampleMixer.mixInto(result, shortArrayOf(500, 10000, -10000, 1000), 0f)
        // 30000 + 10000 = 40000 exceeds 32767 and clamps to Short.MAX_VALUE, and -40000 clamps to
        // Short.MIN_VALUE.
        assertArrayEquals(shortArrayOf(1500, Short.MAX_VALUE, Short.MIN_VALUE, 2000), result)

        // A positive ratio lowers the current samples, a negative one the incoming ones.
        val louder = shortArrayOf(1000)
        AudioMixer.SampleMixer.mixInto(louder, shortArrayOf(1000), 0.5f)
        // Ratio 0.5 halves the current 1000 to 500, and adding the incoming 1000 gives 1500.
        assertArrayEquals(shortArrayOf(1500), louder)
        val softer = shortArrayOf(1000)
        AudioMixer.SampleMixer.mixInto(softer, shortArrayOf(1000), -0.25f)
        // Ratio -0.25 scales the incoming 1000 to 750, which added to 1000 gives 1750.
        assertArrayEquals(shortArrayOf(1750), softer)

        assertThrows(IllegalArgumentException::class.java) {
            AudioMixer.SampleMixer.mixInto(ShortArray(2), ShortArray(3), 0f)
        }
    }
}
