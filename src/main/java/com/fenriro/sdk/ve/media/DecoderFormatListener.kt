/*
 * Stores the decoder's new format on the trimmer and allocates decodedSamples sized from the
 * trimmed duration.
 */
package com.fenriro.sdk.ve.media

import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.DurationUnit
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class DecoderFormatListener(private val trimmer: AudioTrimmer) : AudioDecoder.FormatChangeListener {

    override fun onFormatChanged(format: AudioDecoder.Format) {
        trimmer.format = format
        // Byte count at 2 bytes per sample; for example, 1 s, 2 channels and 48000 Hz give 192000
        // bytes, and the margin raises this to 193920.
        val duration = Math.round(trimmer.durationNs.nanoseconds.toDouble(DurationUnit.SECONDS) * format.channelCount * format.sampleRate * 2)
        // Reserve 1% over the expected size, kept aligned to 2-byte samples
        val expectedSamplesCount = Math.round((duration - (duration % 2)) * 1.01)
        val normalizedSize = expectedSamplesCount - (expectedSamplesCount % 2)
        // Each call replaces decodedSamples with a new, empty buffer.
        trimmer.decodedSamples =
            ByteBuffer.allocateDirect(normalizedSize.toInt()).order(ByteOrder.nativeOrder())
    }

}
