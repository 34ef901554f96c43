/*
 * Reads the audio source on a background thread and fills the slider view's waveformSamples with
 * absolute sample amplitudes, holding the view's drawLock for the whole run. It first waits for
 * the view to have a width. It then sizes the sample array from the audio duration and the view's
 * nanoseconds-per-pixel scale, and streams data through a small buffer, tracking the loudest
 * amplitude in waveformHeightScale. About every 100 ms it asks the view to redraw. It stops early
 * if the view's audio holder has been replaced or the thread is no longer active.
 */
package ly.img.android.pesdk.ui.widgets

import android.os.SystemClock
import androidx.activity.q
import java.util.concurrent.TimeUnit
import kotlin.concurrent.withLock
import kotlin.math.absoluteValue
import ly.img.android.pesdk.utils.PlayableAudioSource
import ly.img.android.pesdk.utils.ThreadUtils
import mathutil.MathUtils

class AudioWaveformLoaderThread(
    name: String?,
    private val view: AudioPlayWindowSliderView
) : ThreadUtils.NamedThread(name) {

    override fun run() {
        view.apply {
            drawLock.withLock {
                // Without an audio source or with a too short video the waveform stays empty
                val audioSourceHolder = audioSourceHolder
                if (audioSourceHolder == null || audioSource == null || videoState.durationInNano < trimSettings.minimalVideoLengthValue2) {
                    waveformSamples = shortArrayOf(0)
                    invalidate()
                    return
                }

                // Wait until the view has been laid out with a width
                var w = 10
                var maxSize: Int
                do {
                    maxSize = ThreadUtils.postAndWaitWithResult {
                        requestLayout()
                        this@apply.width
                    }
                    --w
                } while (isActive && w >= 0 && maxSize <= 0)

                // With no width, a single empty sample is left in place and the method returns
                // without invalidating.
                if (maxSize < 1) {
                    waveformSamples = shortArrayOf(0)
                    return
                }

                val audioSource = audioSource ?: return
                // A duration of more than 1 ns is required. Otherwise the method returns and keeps
                // the earlier samples.
                val duration = audioSource.fetchFormatInfo()?.durationInNanoseconds?.takeIf { it > 1 } ?: return

                val secondsAmount = q.c(duration - 0, TimeUnit.NANOSECONDS, TimeUnit.SECONDS).toInt()
                // The rate aims at one sample per 7 dp of width: 1e9 / nanosecondsPerPixel is
                // pixels per second, divided by the number of pixels in 7 dp, with a floor of 10.
                // For example, 10,000,000 ns per pixel at density 2 gives 100 / 14 ≈ 7, which is
                // raised to 10. The buffer is then 10 / 10 = 1, raised to 2.
                val samplesPerSecondWishLimit = MathUtils.round(1_000_000_000 / nanosecondsPerPixel / (density * 7f)).coerceAtLeast(10)
                val maxWaveformSamplesGrossSize = (samplesPerSecondWishLimit * secondsAmount).coerceAtLeast(0)
                val bufferSize = (samplesPerSecondWishLimit / 10).coerceAtLeast(2)
                val buffer = ShortArray(bufferSize)

                // Published to the view so that time can be mapped to a sample index. A rate of 10
                // samples per second gives 1e-8.
                samplesPerNanosecond = samplesPerSecondWishLimit.toDouble() / 1e9
                val totalWaveformSampleArray = ShortArray(maxWaveformSamplesGrossSize)

                waveformSamples = totalWaveformSampleArray
                val addInterval = 100L
                val stepSize = 1

                // The scale starts at 500 and only grows, up to the largest absolute sample seen.
                waveformHeightScale = 500

                var nextPostInvalidateTimeStamp = SystemClock.uptimeMillis() + addInterval
                var totalRead = 0L
                var writeIndex = 0

                val sampleSize = PlayableAudioSource.sampleCountOf(duration, samplesPerSecondWishLimit)

                while (totalRead < sampleSize) {
                    // readData returns the new running total, which both ends the loop and sets
                    // the next read position.
                    totalRead =
                        audioSourceHolder.readData(buffer, totalRead, samplesPerSecondWishLimit, stepSize)
                    val maxIndex = maxWaveformSamplesGrossSize - 1
                    // Silent samples are stored as 1. Once the array is full, reading continues
                    // until sampleSize is reached, but the data is discarded.
                    if (writeIndex < maxIndex) {
                        val fillStep = buffer.size
                        var yPos = 0
                        while (yPos < fillStep) {
                            val value = buffer[yPos].toInt().absoluteValue
                            if (writeIndex > maxIndex) {
                                break
                            }
                            totalWaveformSampleArray[writeIndex++] = value.coerceAtLeast(1).toShort()
                            waveformHeightScale = waveformHeightScale.coerceAtLeast(value)
                            ++yPos
                        }
                    }
                    if (nextPostInvalidateTimeStamp <= SystemClock.uptimeMillis()) {
                        // This check runs only at redraw time. A replaced holder or an inactive
                        // thread ends the run without the final redraw and without releasing the
                        // holder.
                        if (audioSourceHolder != this.audioSourceHolder || !isActive) {
                            return
                        }
                        postInvalidate()
                        nextPostInvalidateTimeStamp = SystemClock.uptimeMillis() + addInterval
                    }
                }

                // Final redraw, then the holder is released now that every sample has been read.
                postInvalidate()
                audioSourceHolder.release()
            }
        }
    }
}
