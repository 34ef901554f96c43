package video.export

import android.media.MediaCodec
import android.util.Log
import ly.img.android.pesdk.backend.decoder.MediaDecoder
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.utils.ResettableLazy
import ly.img.android.pesdk.utils.LoopThread
import java.nio.ByteBuffer
import kotlin.concurrent.withLock

class MediaEncoder(
    val muxer: MuxerWrapper,
    val codec: MediaCodec,
    val startTime: Long,
    val endTime: Long,
    val decoder: MediaDecoder?,
) {

    var sampleBuffer: ByteBuffer? = null
    var endOfStream = false
    var trackIndex = -1
    val bufferInfo = MediaCodec.BufferInfo()
    val outputBuffers = OutputBufferCompat(codec)
    val inputBuffers = lazy { InputBufferCompat(codec) }

    var lastPresentationNs = -1L
    var stopRequested = false

    val threadHolder = ResettableLazy<LoopThread> {
        LoopThread("Encoder ${System.nanoTime()}") { loop ->
            while (loop.isRunning && !endOfStream) {
                // Once a track exists, nothing may be written until every registered encoder has
                // added its track. Before that (trackIndex -1), dequeuing continues so
                // INFO_OUTPUT_FORMAT_CHANGED can arrive.
                if (muxer.started.not() && trackIndex != -1) {
                    // Throttle if the muxer has not started yet.
                    Thread.sleep(1)
                    continue
                }

                val encoderOutputIndex = codec.dequeueOutputBuffer(bufferInfo, 0)
                when {
                    encoderOutputIndex >= 0 -> {
                        val encodedBuffer = outputBuffers.get(encoderOutputIndex)
                            ?: throw RuntimeException("EncoderOutputBuffer $encoderOutputIndex was null.")

                        // Stored rounded up to the end of its microsecond: 1500 us becomes
                        // 1_500_999 ns, and lastPresentationNs / 1000 gives back 1500.
                        lastPresentationNs = bufferInfo.presentationTimeUs * 1000 + 999
                        val isConfig = bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
                        // Codec config data travels in the format given to addTrack; only
                        // non-empty regular samples go to the muxer.
                        if (isConfig.not() && bufferInfo.size != 0) {
                            encodedBuffer.apply {
                                position(bufferInfo.offset)
                                limit(bufferInfo.offset + bufferInfo.size)
                            }

                            muxer.writeSample(trackIndex, encodedBuffer, bufferInfo)
                        }
                        // The buffer goes back to the codec only after the muxer has consumed its
                        // bytes.
                        codec.releaseOutputBuffer(encoderOutputIndex, false)

                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            endOfStream = true
                        }
                    }
                    encoderOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                        // Leaves the loop only when a stop was requested and the codec has no
                        // output ready right now.
                        if (stopRequested) loop.isRunning = false
                    }
                    encoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> { // do nothing
                    }
                    encoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        trackIndex = muxer.addTrack(codec.outputFormat)
                    }
                    else -> {
                        Log.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: $encoderOutputIndex")
                    }
                }
            }
        }
    }

    init {
        // The muxer starts when its track count equals encoders.size, so every encoder must be
        // constructed before any of them adds a track.
        muxer.encoders.add(this)
    }

    /**
     * Pulls the next samples from the decoder and writes them to the muxer.
     *
     * @return the frame time, 0 if the muxer has not started yet, or -1 if no next frame is available
     */
    fun pullSampleUntil(maxTimeNs: Long): Long {
        // Without a decoder there are no samples to pull
        val decoder = decoder ?: return -1

        if (muxer.started.not()) {
            // if audio encoder is stared, but not the muxer, wait until the  track index is valid
            return 0
        }
        if (endOfStream) {
            return -1
        }

        // Is first pull
        val isFirstPull = this.sampleBuffer == null
        val sampleBuffer = sampleBuffer ?: decoder.createSampleBuffer().also {
            sampleBuffer = it
        }

        // Skip samples before the last written one; the first pull starts at a key frame
        val minPresentationUs = lastPresentationNs / 1000
        // With lastPresentationNs at -1, minPresentationUs is 0. A sample earlier than it is
        // dropped unless it carries end of stream. On the first pull, samples before a key frame
        // are dropped unless they carry end of stream.
        do {
            decoder.pullNextSampleData(sampleBuffer, bufferInfo)
        } while (bufferInfo.presentationTimeUs < minPresentationUs && bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0
            || isFirstPull && bufferInfo.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME == 0 && bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0)

        val presentationTimeUs = bufferInfo.presentationTimeUs
        val presentationTimeNS = presentationTimeUs * 1000
        val nextFrameAvailable: Boolean
        // A sample at or past maxTimeNs is still written, but flagged as end of stream, so it is
        // the last write of this encoder.
        if (presentationTimeNS < maxTimeNs && bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0) {
            nextFrameAvailable = true
        } else {
            bufferInfo.flags = bufferInfo.flags or MediaCodec.BUFFER_FLAG_END_OF_STREAM
            endOfStream = true
            nextFrameAvailable = false
        }

        try {
            muxer.writeSample(trackIndex, sampleBuffer, bufferInfo)
        } catch (e: IllegalStateException) {
            // Failed to write sample
            throw IllegalStateException()
        }

        return if (nextFrameAvailable) {
            presentationTimeNS
        } else {
            -1
        }
    }

    fun startEncoding() {
        codec.start()
        threadHolder.value.start()
    }

    fun stopEncoder() {
        val isInitialised = threadHolder.lock.readLock().withLock { threadHolder.current != null }
        if (isInitialised) {
            // Lets the output loop exit on the next empty dequeue instead of waiting for end of
            // stream.
            stopRequested = true
            threadHolder.reset {
                it.waitForEnd()
                // The codec is stopped and released before the decoder, if any, is released.
                codec.stop()
                codec.release()
                decoder?.release()
            }
        }
    }
}
