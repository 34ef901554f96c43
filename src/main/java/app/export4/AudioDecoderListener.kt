/*
 * Receives decoder callbacks for one AudioDecodeSession. It mirrors the buffer queue status into
 * the session and turns each nonempty block into a reference-counted frame for outputCallback.
 * Empty blocks, and blocks that arrive after the session has stopped, go straight back through
 * setVolume(trackIndex).
 */
package app.export4

import app.background.Rational
import com.fenriro.sdk.ve.media.AudioDecoder
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

class AudioDecoderListener(
        private val owner: AudioDecodeSession
) : AudioDecoder.DecodeListener {
    override fun onBufferQueueStatusUpdated(status: Int) {
        owner.bufferQueueStatus = status
        owner.bufferQueueListener?.onBufferQueueStatusUpdated(status)
    }

    override fun onFrameDecoded(
            format: AudioDecoder.Format,
            trackIndex: Int,
            data: ByteBuffer,
            timestamp: Rational,
            sampleCount: Int
    ) {
        if (sampleCount == 0 || owner.stopped) {
            owner.decoders.first().setVolume(trackIndex)
            return
        }

        data.rewind()
        // Example: 1024 samples × 2 channels × 2 bytes gives a limit of 4096 bytes.
        data.limit(sampleCount * format.channelCount * owner.bytesPerSample)

        owner.currentTimestamp = timestamp + Rational(sampleCount.toLong(), format.sampleRate.toLong())

        val frame = owner.AudioFrameBuffer(
                timestamp,
                data,
                trackIndex,
                AtomicInteger(1)
        )
        owner.outputCallback.invoke(AudioFrameParams(owner.uuid, frame))
    }
}
