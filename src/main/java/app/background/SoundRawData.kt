/*
 * Holds raw PCM samples with their rate and channel count. It turns them into block amplitudes for
 * display and can be sent through a Parcel.
 */
package app.background

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import debug.Debug
import logging.LoggerHolder
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class SoundRawData(
    val sampleRate: Int,
    val channels: Int,
    val samples: List<Short>
) : Parcelable {

    /**
     * Maps startTime and startTime + playDuration to sample indexes, as fractions of the longer of
     * the two durations. It then averages the absolute sample values in blocks of equal size.
     */
    fun resample(blocks: Float, playDuration: Long, totalDuration: Long, startTime: Long): List<Float> {
        val maxDuration = max(playDuration, totalDuration)

        if (maxDuration == 0L) {
            Log.w("SoundRawData", "Cannot resample: max duration 0", null)
            LoggerHolder.logger?.log("SoundRawData", "Cannot resample: max duration 0")
            return emptyList()
        }

        // Both indexes are capped at lastIndex, so an offset past the end makes them equal and
        // returns an empty list.
        val startIndex = min((samples.size.toDouble() * (startTime / maxDuration.toFloat())).toInt(), samples.lastIndex)
        val endIndex = min((samples.size.toDouble() * ((startTime + playDuration) / maxDuration.toFloat())).toInt(), samples.lastIndex)

        Debug.log("""
                Resample indexes [$startIndex..$endIndex], samples = ${samples.size.toDouble()}, blocks = $blocks
                Durations: total audio = $totalDuration, play = $playDuration, offset = $startTime
            """
        )

        if (startIndex == endIndex) {
            return emptyList()
        }

        val items = mutableListOf<Float>()

        var count = 0
        var sum = 0

        // For example, with 1000 samples, indexes 0..999 and 10 blocks, perBlock is (int) 99.9 =
        // 99. The inclusive loop then makes 10 full blocks and one more block of 10 samples, so 11
        // items. If perBlock is 0, count is never 0 after it is raised, so every sample lands in a
        // single final average.
        val perBlock = ((endIndex - startIndex) / blocks).toInt()
        for (i in startIndex..endIndex) {
            sum += abs(samples[i].toInt())
            count++

            if (count == perBlock) {
                items.add(sum.toFloat() / count)

                sum = 0
                count = 0
            }
        }

        // Adds the partial last block so that no sample is dropped.
        if (count != 0) {
            items.add(sum.toFloat() / count)
        }

        return items
    }

    /**
     * The mean amplitude of each block of blockDurationSec seconds, over the whole sound.
     */
    fun getAmplitudes(blockDurationSec: Float): List<Float> {
        // Assumes interleaved samples, so the frame count is size / channels. For example, 882000
        // samples at 44100 Hz in stereo give 10000 ms. With 0.5 s blocks, that asks for 20 blocks.
        val durationMs = samples.size * 1000L / (sampleRate * channels)
        return resample(durationMs / 1000f / blockDurationSec, durationMs, durationMs, 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Writes the rate, the channels, the count, then each sample as an int. createFromParcel reads
     * them back in the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(sampleRate)
        out.writeInt(channels)
        out.writeInt(samples.size)
        samples.forEach {
            out.writeInt(it.toInt())
        }
    }

    override fun toString(): String =
        "Sample rate: $sampleRate, Number of channels: $channels Data size: ${samples.size}"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundRawData) return false

        if (sampleRate != other.sampleRate) return false
        if (channels != other.channels) return false
        if (samples != other.samples) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sampleRate
        result = 31 * result + channels
        // Hashes the sample contents, in line with equals comparing the lists by element.
        result = 31 * result + samples.toShortArray().contentHashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<SoundRawData> {
        override fun createFromParcel(parcel: Parcel): SoundRawData {
            val sampleRate = parcel.readInt()
            val channels = parcel.readInt()
            val count = parcel.readInt()
            val samples = ArrayList<Short>(count)
            for (i in 0 until count) {
                samples.add(parcel.readInt().toShort())
            }

            return SoundRawData(
                sampleRate = sampleRate,
                channels = channels,
                samples = samples
            )
        }

        override fun newArray(size: Int): Array<SoundRawData?> = arrayOfNulls(size)
    }
}
