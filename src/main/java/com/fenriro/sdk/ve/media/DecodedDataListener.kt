/*
 * Copies each decoded frame into the trimmer's decodedSamples, cutting bytes before startSec and
 * after endSec on whole-frame boundaries, and pauses the decoder once the end is reached.
 */
package com.fenriro.sdk.ve.media

import audio.bytesPerSample
import app.background.Rational
import java.nio.ByteBuffer

internal class DecodedDataListener(
    private val trimmer: AudioTrimmer,
    private val startSec: Rational,
    private val endSec: Rational
) : AudioDecoder.DecodeListener {

    override fun onFrameDecoded(
        format: AudioDecoder.Format,
        currentQueueSize: Int,
        data: ByteBuffer,
        timestamp: Rational,
        samplesPerChannel: Int
    ) {
        // A frame with no samples only passes the queue size on to the decoder.
        if (samplesPerChannel == 0) {
            trimmer.decoders[trimmer.currentIndex].setVolume(currentQueueSize)
            return
        }

        val sampleSize = format.format.bytesPerSample
        data.rewind()
        // Example: 1024 samples, 2 channels and 2-byte samples give 4096 bytes.
        data.limit(samplesPerChannel * format.channelCount * sampleSize)
        val nativeDuration = Rational(samplesPerChannel.toLong(), format.sampleRate.toLong())

        // A frame that starts before startSec loses its leading bytes. The offset uses the
        // format's byte rate and is rounded down to whole frames.
        if (timestamp < startSec) {
            val innerDuration = startSec.subtract(timestamp)
            // Example: 48000 Hz, 2 channels and 2-byte samples give 192000 bytes per second, so
            // timestamp 0 with startSec 1/100 skips 1920 bytes.
            val previous = innerDuration.multiply(Rational(format.sampleRate.toLong() * format.channelCount * sampleSize)).toDouble().toInt()
            val prev = previous - (previous % (sampleSize * format.channelCount))
            // If the skipped part covers the whole frame, nothing is copied.
            if (prev < data.limit()) {
                data.position(prev)
                trimmer.decodedSamples.put(data)
            }
        } else if (timestamp.add(nativeDuration) >= endSec) {
            // Pausing here stops decoding after the frame that reaches endSec.
            trimmer.decoders[trimmer.currentIndex].pause()
            val innerDuration = timestamp.add(nativeDuration).subtract(endSec)
            // Example at 192000 bytes per second: a frame ending at 102/100 with endSec 1 drops
            // its last 3840 bytes.
            val finishing = innerDuration.multiply(Rational(format.sampleRate.toLong() * format.channelCount * sampleSize)).toDouble().toInt()
            val finish = finishing - finishing % (sampleSize * format.channelCount)
            if (finish < data.limit()) {
                trimmer.decodedSamples.put(data.apply { limit(limit() - finish) })
            }
        } else {
            // put throws BufferOverflowException if decodedSamples has too little room left.
            trimmer.decodedSamples.put(data)
        }
        trimmer.decoders[trimmer.currentIndex].setVolume(currentQueueSize)
    }

    override fun onBufferQueueStatusUpdated(
        currentQueueSize: Int
    ) = Unit

}
