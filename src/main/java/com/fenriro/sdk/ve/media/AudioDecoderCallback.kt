/*
 * Passes decoder events to the listeners held by the owning FFmpegAudioDecoder. onMetaReceived
 * builds a new format, stores it on the decoder and reports it. onFrameDecoded reads that stored
 * format back to tag each frame. Queue status is forwarded only when it differs from the last
 * value seen.
 */
package com.fenriro.sdk.ve.media

import android.util.Log
import logging.LoggerHolder
import app.background.Rational
import java.nio.ByteBuffer

internal class AudioDecoderCallback(
    private val decoder: FFmpegAudioDecoder
) : FFmpegAudioDecoder.DecodeCallback {


    @Volatile
    var bufferQueueStatus = 0

    override fun onBufferQueueStatusUpdated(bufferQueueStatus: Int) {
        // Repeated reports of the same status are dropped, so the listener hears only transitions;
        // the field is volatile so that other threads see each new write.
        if (this.bufferQueueStatus != bufferQueueStatus) {
            this.bufferQueueStatus = bufferQueueStatus
            decoder.decodeListener?.onBufferQueueStatusUpdated(bufferQueueStatus)
        }
    }

    override fun onFrameDecoded(
        flags: Int,
        buffer: ByteBuffer,
        used: Int,
        pts_num: Long,
        pts_den: Long
    ) {
        val format = decoder.format
        // Arguments are evaluated only when a listener is set, and then format!! throws unless a
        // format has already been stored, as onMetaReceived does; the pts pair becomes a Rational,
        // e.g. 1001/30000.
        decoder.decodeListener?.onFrameDecoded(
            format!!,
            flags,
            buffer,
            Rational(pts_num, pts_den),
            used
        )
    }

    override fun onMetaReceived(sampleRate: Int, channelCount: Int, outputFormat: Int) {
        val message =
            "onMetaReceived for ${decoder.handle}: $sampleRate, $channelCount, $outputFormat"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        @Suppress("NAME_SHADOWING") val newFormat =
            AudioDecoder.Format(outputFormat, channelCount, sampleRate)
        decoder.format = newFormat
        decoder.formatListener?.onFormatChanged(newFormat)
    }

    private companion object {
        const val TAG = "FFmpegAudioDecoder"
    }
}
