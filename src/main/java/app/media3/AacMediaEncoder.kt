/*
 * Wraps a MediaCodec AAC encoder that turns raw PCM chunks into encoded packets, which the base
 * class drains into the shared muxer. prepare must run first to create, configure and start the
 * codec, and encodeBuffer is then called once per PCM chunk. stopEncoding queues a final
 * end-of-stream buffer that flushes the remaining packets and closes the encoder. Timing state is
 * kept between these calls, and once the closing buffer is queued every later encodeBuffer call
 * returns at once.
 */
package app.media3

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.SystemClock
import android.util.Log
import app.encoder.sync.EncoderEventListener
import logging.LoggerHolder
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

class AacMediaEncoder(
    muxer: MuxerWrapper,
    callback: EncoderEventListener?,
) : BaseMediaEncoder(muxer, callback), WorkerThread.Listener {
    /**
     * Presentation time just past the last queued chunk; stopEncoding uses it as the timestamp of
     * the end-of-stream buffer.
     */
    private var lastEncodedTimeUs: Long = 0L
    /**
     * Set once the end-of-stream buffer is queued and the codec closed.
     */
    private var encoderClosed: Boolean = false
    private var startTimeMs = -1L
    /**
     * Set by stopEncoding so that the next queued buffer carries the end-of-stream flag.
     */
    private var endOfStream: Boolean = false

    fun prepare() {
        try {
            Log.d("MediaEncoder", "Audio. prepare")
            LoggerHolder.logger?.log("MediaEncoder", "Audio. prepare")

            // Create a MediaCodec for the desired codec, then configure it as an encoder with
            // our desired properties.
            val codec = MediaCodec.createEncoderByType("audio/mp4a-latm")
            // Stored before configuring so that drain and close in the base class act on this
            // codec.
            this.codec = codec
            val audioMediaFormat =
                MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2)
            with(audioMediaFormat) {
                setString(MediaFormat.KEY_MIME, "audio/mp4a-latm")  // Mime type defined
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO)
                setInteger(MediaFormat.KEY_BIT_RATE, 131072) // Bit rate defined
                setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2) // 2 Channels defined
                // Chunks larger than the codec's input buffer are cut to its capacity in
                // encodeBuffer.
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 48000) // Max input size of audio
            }

            codec.configure(audioMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // Start of wall-clock recording time; stopEncoding reads it to log the duration.
            startTimeMs = SystemClock.elapsedRealtime()

            Log.d("MediaEncoder", "Audio. prepare -> start")
            LoggerHolder.logger?.log("MediaEncoder", "Audio. prepare -> start")
            codec.start()
        } catch (e: IOException) {
            Log.w("MediaEncoder", "Audio. Cannot prepare", e)
            LoggerHolder.logger?.log("MediaEncoder", "Audio. Cannot prepare")
        }
    }

    override val isVideo = false

    fun encodeBuffer(encodePresentationTimeUs: Long, buffer: ByteBuffer) {
        // After closing, the codec has been released and set to null, so no call may reach it.
        if (encoderClosed) {
            return
        }

        // Write as many packets as possible. There may be multiple packets available if 
        // this is our second call to this method, or if we feed the encoder enough bytes to get
        // multiple packets out again.
        drain(3)
        // The loop repeats only while no input buffer is free. Once a chunk is queued, or an
        // exception is logged, the method returns.
        while (true) {
            var dataSize = 0
            try {
                val inputBufferIndex = codec!!.dequeueInputBuffer(NO_TIMEOUT)

                // No input buffer available yet: drain the output and try again
                if (inputBufferIndex < 0) {
                    drain(3)
                    continue
                }

                val byteBuffer = codec!!.getInputBuffer(inputBufferIndex)
                if (byteBuffer != null) {
                    // Truncates the source so put cannot overflow the codec buffer; bytes past the
                    // capacity are dropped.
                    buffer.limit(minOf(buffer.limit(), byteBuffer.capacity()))
                    byteBuffer.clear()
                    byteBuffer.put(buffer)
                    // After put, the position equals the bytes copied. For example, it is 4096
                    // when the source held 4096 bytes and the buffer was larger.
                    dataSize = byteBuffer.position()
                    if (endOfStream) {
                        codec!!.queueInputBuffer(
                            inputBufferIndex,
                            0,
                            dataSize,
                            encodePresentationTimeUs,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        )
                        encoderClosed = true
                        Log.d("MediaEncoder", "Audio. close encoder")
                        LoggerHolder.logger?.log("MediaEncoder", "Audio. close encoder")
                        // Drain any data that our encoder produced, then clean up
                        drain(1)
                        close()
                    } else {
                        codec!!.queueInputBuffer(
                            inputBufferIndex,
                            0,
                            dataSize,
                            encodePresentationTimeUs,
                            0
                        )
                    }
                }
            } catch (e: Throwable) {
                // Failures are only logged; the timing below is still advanced and the callback
                // still fires.
                Log.w("MediaEncoder", "Audio. Cannot process buffer", e)
                LoggerHolder.logger?.log("MediaEncoder", "Audio. Cannot process buffer")
            }
            // Treats every 4 bytes as one frame at 48000 frames per second. For example, 4096
            // bytes give 1024 frames, and 1,000,000 × 1024 / 48000 = 21333 µs.
            val durationUs = TimeUnit.SECONDS.toMicros(1L) * (dataSize / 4).toLong() / 48000
            // Rounds the duration down to a multiple of 4 before adding the chunk timestamp. For
            // example, 21333 becomes 21332, and with a timestamp of 100000 the result is 121332.
            lastEncodedTimeUs = durationUs - (durationUs % 4) + encodePresentationTimeUs
            callback?.setAudioEncoded()
            return
        }
    }

    fun stopEncoding() {
        val recordingDuration = SystemClock.elapsedRealtime() - startTimeMs
        startTimeMs = -1
        val message = "Audio. Stop encoding. Duration = $recordingDuration ms"
        Log.d("MediaEncoder", message)
        LoggerHolder.logger?.log("MediaEncoder", message)
        endOfStream = true
        // A zero-filled 2-byte buffer, queued with the end-of-stream flag at the time just after
        // the last chunk.
        val buffer = ByteBuffer.allocate(2)
        encodeBuffer(lastEncodedTimeUs, buffer)
    }

    companion object {
        private const val NO_TIMEOUT = 0L
    }
}
