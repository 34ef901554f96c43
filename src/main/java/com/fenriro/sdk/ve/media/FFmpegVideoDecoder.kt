/*
 * Decodes a video URI through a native decoder and passes frames to a FrameCallback and format
 * events to a FormatDrawCallback. Native code first reports metadata. The decoder then drains the
 * listener for the range, builds DecodeParams from the listener's draw parameters, and stores
 * them. Only after that can frames reach frameListener. Each getCurrentPosition call drives one
 * native decode step, and the other overrides forward interrupt, clear, seek, and buffer release
 * to the same handle.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.annotation.Keep
import logging.LoggerHolder
import java.nio.ByteBuffer

class FFmpegVideoDecoder(context: Context,
                         sourceUri: Uri,
                         decodersCount: Int,
                         private val frameListener: FrameDecoder.FrameCallback,
                         private val formatListener: FormatDrawing.FormatDrawCallback) : FormatDrawing {

    companion object {
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }

    private external fun nativeInit(path: String, queueLimit: Int, callback: DecodeCallback): Long
    private external fun nativeDecode(handle: Long): Boolean
    private external fun nativeInterrupt(handle: Long)
    private external fun nativeClear(handle: Long)
    private external fun nativeSeekTo(handle: Long, posUs: Long)
    private external fun nativeReleaseBuffer(handle: Long, frameId: Int)

    /**
     * Set only in onMetaReceived; a frame delivered before metadata would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var decodeParams: DecodeParams

    /**
     * Set when the colour format is unsupported; from then on, frames are dropped and
     * getCurrentPosition reports 2.
     */
    private var released: Boolean = false

    /**
     * An empty path is passed when the URI cannot be opened through SAF.
     */
    private val nativeHandle = nativeInit(
            FFmpegHelper.getSafPathForRead(context, sourceUri) ?: "",
            decodersCount,
            object : DecodeCallback {
                override fun onFrameDecoded(frameId: Int, buffer: ByteBuffer, stride: Long) {
                    if (released)
                        return
                    frameListener.onFrame(decodeParams, frameId, buffer, stride, 0)
                }

                override fun onSeekPerformed(userData: Long) {
                    formatListener.onSeekPerformed(userData)
                }

                override fun onMetaReceived(inWidth: Int, inHeight: Int, inColorFormat: Int, outWidth: Int, outHeight: Int, startUs: Long, endUs: Long) {
                    Log.d("FFmpegMovieDecoder", "Receive meta")
                    LoggerHolder.logger?.log("FFmpegMovieDecoder", "Receive meta")
                    if (inColorFormat == -1) {
                        Log.w("FFmpegMovieDecoder", "Unsupported color format!", null)
                        LoggerHolder.logger?.log("FFmpegMovieDecoder", "Unsupported color format!")
                        released = true
                        pause() // Cancel decoding
                        return
                    }

                    // Draining comes first, and getDrawParams is read afterwards, so the params
                    // reflect the new range and output height.
                    formatListener.drainFrames(LongRange(startUs, endUs), outHeight)
                    val params = formatListener.getDrawParams()

                    val decodeParams = DecodeParams(inWidth, inHeight, outWidth, inColorFormat, params.drawParams, params.drawSize)

                    this@FFmpegVideoDecoder.decodeParams = decodeParams
                    formatListener.applyDecodeParams(decodeParams)
                }
            })

    /**
     * Returns 1 when a native decode step succeeds and the decoder has not been marked released,
     * otherwise 2. The local named released actually holds the negated flag.
     */
    override fun getCurrentPosition(): Int {
        val decoded = if (nativeHandle != -1L) nativeDecode(nativeHandle) else false
        val released = !this@FFmpegVideoDecoder.released
        return if (decoded && released) 1 else 2
    }

    override fun pause() {
        nativeInterrupt(nativeHandle)
    }

    /**
     * Hands the native buffer with this frame id, as given to onFrameDecoded, back to the decoder.
     */
    override fun setVolume(id: Int) {
        nativeReleaseBuffer(nativeHandle, id)
    }

    override fun clear() {
        nativeClear(nativeHandle)
    }

    override fun seekTo(posUs: Long) {
        nativeSeekTo(nativeHandle, posUs)
    }

    @Keep
    internal interface DecodeCallback {
        fun onFrameDecoded(frameId: Int, buffer: ByteBuffer, stride: Long)

        fun onMetaReceived(inWidth: Int, inHeight: Int, inColorFormat: Int, outWidth: Int, outHeight: Int, startUs: Long, endUs: Long)

        fun onSeekPerformed(userData: Long)
    }
}
