package app.media3

import android.media.MediaCodec
import android.util.Log
import app.encoder.sync.EncoderEventListener
import app.enums.ReportSourceEnum
import logging.LoggerHolder

abstract class BaseMediaEncoder(
    protected val muxer: MuxerWrapper,
    protected val callback: EncoderEventListener?,
) : AutoCloseable {

    var codec: MediaCodec? = null
    val bufferInfo = MediaCodec.BufferInfo()
    abstract val isVideo: Boolean

    /**
     * Stays -1 until the output format arrives and the track is added to the muxer.
     */
    private var trackIndex = -1
    private var waitingForFirstFrame = true
    var firstPresentationTimeUs = 0L
    var lastPresentationTimeUs = 0L
    private var muxerStarted = false

    /**
     * Drains the [codec] into the muxer. Mode 1 keeps draining until end of stream (and signals
     * end of input for video), mode 2 returns after one written buffer, other modes return once
     * no output is available.
     */
    open fun drain(mode: Int): Boolean {
        val type = if (isVideo) "video" else "audio"
        val s = "Drain encoder. Type = $type, " +
                "mode ${ReportSourceEnum.getFrameModeName(mode)}"
        Log.d("MediaEncoder", s)
        LoggerHolder.logger?.log("MediaEncoder", s)
        // Audio ends its stream through a flagged input buffer instead.
        if (mode == 1 && isVideo) {
            codec!!.signalEndOfInputStream()
        }

        while (true) {
            val bufferId = try {
                codec!!.dequeueOutputBuffer(bufferInfo, 0L)
            } catch (e: IllegalStateException) {
                val message = "Exception while dequeueOutputBuffer"
                Log.e("MediaEncoder", message, e)
                LoggerHolder.logger?.log("MediaEncoder", message)
                // After reset the codec needs configuring again; this drain reports failure.
                codec!!.reset()
                return false
            }
            // No data available yet.
            if (bufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // In EOS mode, we can't return immediately; instead we must try again later
                // when data is available.
                if (mode == 1) {
                    continue
                } else {
                    // Otherwise return and try again another time.
                    return true
                }
            }

            if (bufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A second format change would add a second track, so it fails here.
                check(!muxerStarted) { "format changed twice" }
                val outputFormat = codec!!.outputFormat
                trackIndex = muxer.addTrack(outputFormat, !isVideo)
                // If the muxer does not start now, this polls every 100 ms until it reports
                // started or exportable, holding the muxer lock between waits.
                if (!muxer.start()) {
                    // Wait until the muxer has started or can export.
                    synchronized(muxer) {
                        while (!muxer.isReady) {
                            if (muxer.canExport) {
                                break
                            }
                            // An interruption is logged and the wait continues; the thread's
                            // interrupt status is not restored.
                            try {
                                (muxer as java.lang.Object).wait(100L)
                            } catch (e: InterruptedException) {
                                Log.w("MediaEncoder", "Cannot drain encoder", e)
                                LoggerHolder.logger?.log("MediaEncoder", "Cannot drain encoder")
                            }
                        }
                    }
                }
                // muxerStarted means this encoder's track was added, even when the muxer only
                // became exportable.
                callback?.setEncoderReady()
                muxerStarted = true
                continue
            }

            if (bufferId < 0) {
                // Spurious status change; ignore it. This should not normally happen, but this
                // code is robust to that behavior.
                continue
            }
            // Output stamped 0 or less does not count as the first frame.
            if (waitingForFirstFrame && bufferInfo.presentationTimeUs > 0) {
                waitingForFirstFrame = false
                firstPresentationTimeUs = bufferInfo.presentationTimeUs
            }

            // Kept as a maximum, so out-of-order output never moves it back.
            lastPresentationTimeUs = maxOf(lastPresentationTimeUs, bufferInfo.presentationTimeUs)
            val encodedData = codec!!.getOutputBuffer(bufferId) ?: throw IllegalArgumentException(
                "Index ${bufferId} is not a dequeued output buffer" +
                        "or the codec is configured with an output surface"
            )
            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // The codec config data was pulled out when we got the
                // INFO_OUTPUT_FORMAT_CHANGED status.
                // The MediaMuxer won't accept a single big blob -- it wants
                // separate configuration and data packets.
                bufferInfo.size = 0
            }

            if (bufferInfo.size != 0) {
                if (!muxerStarted) error("muxer hasn't started")
                // adjust the ByteBuffer values to match BufferInfo (not needed?)
                if (bufferInfo.offset > 0) {
                    // Only a non-zero offset changes the buffer window.
                    encodedData.apply {
                        position(bufferInfo.offset)
                        limit(bufferInfo.offset + bufferInfo.size)
                    }
                }
                // On a failed write the buffer is still released before returning false.
                if (!muxer.writeSampleData(trackIndex, type, encodedData, bufferInfo)) {
                    // Failed write sample data
                    codec!!.releaseOutputBuffer(bufferId, false)
                    return false
                }
            }
            codec!!.releaseOutputBuffer(bufferId, false)
            // Mode 2 stops after one buffer; end of stream ends every mode.
            if (mode == 2 || (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break
            }
        }
        return true
    }

    override fun close() {
        Log.d("MediaEncoder", "close")
        LoggerHolder.logger?.log("MediaEncoder", "close")
        // The codec is stopped and released before the muxer, then nulled, so any later drain
        // throws on codec!!.
        codec?.apply {
            stop()
            release()
        }
        codec = null
        // The muxer is stopped only if this encoder added a track; stop errors are logged, not
        // thrown.
        if (muxerStarted) {
            try {
                muxer.stop()
            } catch (e: IllegalStateException) {
                Log.w("MediaEncoder", "Cannot close", e)
                LoggerHolder.logger?.log("MediaEncoder", "Cannot close")
            }
        }
    }

}
