package app.media5

import app.background.Rational
import java.nio.ByteBuffer

/** Audio samples with their start in seconds; the buffer is not pooled, so release does nothing. */
class SimpleAudioSamplesHolder(
    private val timestampSec: Rational,
    private val data: ByteBuffer,
) : FrameBuffer {

    override fun getBuffer(): ByteBuffer = data

    override fun getTimestamp(): Rational = timestampSec

    override fun release() {
    }

    override fun withData(timeUs: Rational, buffer: ByteBuffer): FrameBuffer = SimpleAudioSamplesHolder(timeUs, buffer)
}
