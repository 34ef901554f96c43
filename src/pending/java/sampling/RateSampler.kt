/*
 * Decides on each call whether to sample, using a fixed percentage rate from 0 to 100 and a lazily
 * created SecureRandom.
 */
package sampling

import logging.Logger

class RateSampler(
    sampleRateValue: Float
) : Sampler {
    private val sampleRate: () -> Float = { sampleRateValue }
    private val random by lazy(SecureRandomFactory)

    override fun shouldSample(): Boolean {
        // Out-of-range rates are clamped and a warning is logged on every call, because the
        // clamped value is never stored.
        val normalizedSampleRateValue = when {
            sampleRate() < 0f -> {
                Logger.DEFAULT.log(
                    Logger.Level.WARN,
                    Logger.Target.USER,
                    { "Sample rate value provided ${sampleRate()} is below 0, setting it to 0." }
                )
                0f
            }
            sampleRate() > 100f -> {
                Logger.DEFAULT.log(
                    Logger.Level.WARN,
                    Logger.Target.USER,
                    { "Sample rate value provided ${sampleRate()} is above 100, setting it to 100." }
                )
                100f
            }
            else -> sampleRate()
        }

        // Exactly 0 and 100 skip the random draw. Otherwise nextFloat, which lies in [0,1), is
        // multiplied by 100 and compared, so a rate of 25 samples about a quarter of calls.
        val shouldSample: Boolean = when (normalizedSampleRateValue) {
            0f -> false
            100f -> true
            else -> (random.nextFloat() * 100) <= normalizedSampleRateValue
        }

        return shouldSample
    }
}
