/*
 * Wraps a native audio decoder that reads its source through a path resolved from the content URI.
 * Construction creates the native instance with a callback bound to this decoder, the requested or
 * fallback format, and the buffer-waiting flag. Each playback-control method then forwards to a
 * native call on the stored handle. Reading the position actually runs one native decode step and
 * maps its result code. Setting the volume actually hands a buffer index back to native code.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import androidx.annotation.Keep
import java.nio.ByteBuffer

class FFmpegAudioDecoder(
    context: Context,
    sourceUri: Uri,
    val formatListener: AudioDecoder.FormatChangeListener?,
    val decodeListener: AudioDecoder.DecodeListener?,
    format: AudioDecoder.Format?,
    waitForNewBuffers: Boolean
) : AudioDecoder {

    companion object {
        /**
         * Loads the native library once, when the class is first used, so it is present before any
         * external method runs.
         */
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }

    internal val handle: Long
    var format: AudioDecoder.Format? = null

    private external fun nativeInit(
        path: String,
        callback: DecodeCallback,
        format: AudioDecoder.Format,
        waitForNewBuffers: Boolean
    ): Long

    private external fun nativeDecode(handle: Long): Int
    private external fun nativeClear(handle: Long)
    private external fun nativeInterrupt(handle: Long)
    private external fun nativeReleaseBuffer(handle: Long, index: Int)
    private external fun nativeSeekTo(handle: Long, position: Long)

    init {
        // A URI that cannot be resolved passes an empty path, and a null format is replaced with a
        // fixed fallback.
        handle = nativeInit(
            FFmpegHelper.getSafPathForRead(context, sourceUri) ?: "",
            AudioDecoderCallback(this),
            format ?: AudioDecoder.Format(2, -1, -1),
            waitForNewBuffers
        )
    }

    override fun pause() {
        nativeInterrupt(handle)
    }

    override fun getCurrentPosition(): Int {
        // Maps the native decode result code to the decoder status code
        return when (if (handle != -1L) nativeDecode(handle) else 0) {
            1 -> 1
            2 -> 3
            else -> 2
        }
    }

    override fun setVolume(volume: Int) {
        // The argument is treated as a buffer index, and -1 means there is nothing to release.
        if (volume != -1) {
            nativeReleaseBuffer(handle, volume)
        }
    }

    override fun clear() {
        nativeClear(handle)
    }

    override fun seekTo(position: Long) {
        if (handle != -1L) {
            nativeSeekTo(handle, position)
        }
    }

    /**
     * Kept under shrinking so native code can find these callback methods by name.
     */
    @Keep
    @Suppress("unused")
    interface DecodeCallback {
        /**
         * Receives audio metadata.
         */
        fun onMetaReceived(sampleRate: Int, channelCount: Int, format: Int)

        /**
         * Called on every successful frame decode
         *
         * @param pts delay as numerator
         * @param duration duration as denominator
         */
        fun onFrameDecoded(
            dataIndex: Int,
            data: ByteBuffer,
            bytesLength: Int,
            pts: Long,
            duration: Long
        )

        /**
         * Called on each queue status change
         *
         * @param status buffer queue status
         */
        fun onBufferQueueStatusUpdated(status: Int)
    }

}
