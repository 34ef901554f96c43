/*
 * Wraps each buffer converted by a SingleAudioFormatter in a reference-counted buffer and hands
 * it, tagged with the formatter's uuid, to the formatter's listener.
 */
package com.fenriro.sdk.ve.media

import app.background.Rational
import app.export4.AudioFrameParams
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

internal class ConvertedBufferListener(private val formatter: SingleAudioFormatter) :
    SingleAudioFormatter.NativeListener {

    override fun onAudioBufferConverted(
        planes: Int,
        data: ByteBuffer,
        timestampStart: Long,
        timestampEnd: Long,
        samplesPerChannel: Int
    ) {
        data.rewind()
        // The number of bytes kept is samples per channel times the formatter's frame size.
        data.limit(samplesPerChannel * formatter.frameSize)
        // The reference count starts at 1.
        val buffer = formatter.RefCountedBuffer(
            Rational(timestampStart, timestampEnd),
            data,
            planes,
            AtomicInteger(1)
        )
        val duration = Rational(data.limit().toLong(), formatter.format.sampleRate.toLong() * formatter.frameSize)
        buffer.timestamp + duration

        // With no listener set, the buffer is not delivered; a null uuid throws
        // NullPointerException.
        formatter.listener?.invoke(AudioFrameParams(formatter.uuid!!, buffer))
    }

}
