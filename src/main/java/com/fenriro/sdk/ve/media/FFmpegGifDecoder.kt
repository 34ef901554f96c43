/*
 * Supplies GIF frames to a GL texture, decoding them with native code. Construction opens the
 * file, fails on a zero handle, and reads the size and per-frame durations once. Each seek takes
 * the frame from the shared cache, keyed by URI and frame index, or decodes and stores it there.
 * It then uploads the frame into the currently bound texture. Release frees the native decoder and
 * drops this URI's cached frames.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import android.opengl.GLES20
import android.util.Size
import androidx.annotation.Keep
import app.effects4.FrameSource
import java.nio.ByteBuffer

internal class FFmpegGifDecoder(
    context: Context,
    private val uri: Uri,
    private val framesCache: FrameCacheSpec
) : FrameSource {

    companion object {
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }

    private external fun nativeInit(path: String): Long

    private external fun nativeClear(handle: Long)

    private external fun nativeGetFrame(handle: Long, frameIdx: Int): ByteArray

    @Keep
    @Suppress("unused")
    data class Format(val width: Int, val height: Int, val frameDurationsMs: LongArray) {
        /**
         * Overridden because a data class compares a LongArray by identity, whereas here and in
         * hashCode the durations are compared by content.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Format

            if (width != other.width) return false
            if (height != other.height) return false
            if (!frameDurationsMs.contentEquals(other.frameDurationsMs)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = width
            result = 31 * result + height
            result = 31 * result + frameDurationsMs.contentHashCode()
            return result
        }
    }

    private external fun nativeGetFormat(handle: Long): Format

    private val handle: Long
    private val format: Format
    private val size: Size
    private val frameDurations: List<Long>

    init {
        val uriOrFd = FFmpegHelper.getSafPathForRead(context, uri)
        handle = nativeInit(uriOrFd ?: "")
        // A zero handle means native opening failed, so construction throws instead of leaving a
        // half-built object.
        if (handle == 0L) {
            throw IllegalStateException("Broken gif file")
        }
        format = nativeGetFormat(handle)
        size = Size(format.width, format.height)
        frameDurations = format.frameDurationsMs.toList()
    }

    override fun getFrameTimes(): List<Long> = frameDurations

    override fun getSize(): Size = size

    override fun seekTo(frameIndex: Int) {
        var bb = framesCache[FrameCacheSpec.CacheKey(uri, frameIndex)]
        if (bb == null) {
            // An empty array is treated as a decode failure and is not cached.
            nativeGetFrame(handle, frameIndex).takeIf { it.isNotEmpty() }?.let {
                val buffer = ByteBuffer.wrap(it)
                bb = buffer
                framesCache.put(FrameCacheSpec.CacheKey(uri, frameIndex), buffer)
            }
        }
        // When the frame is neither cached nor decodable, nothing is uploaded and the texture
        // keeps its previous contents.
        if (bb == null) return

        // Requires a current GL context with a bound 2D texture of at least width by height. The
        // buffer holds tightly packed RGBA bytes, so a 100 by 50 frame takes 20000 bytes.
        GLES20.glTexSubImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            0,
            0,
            format.width,
            format.height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            bb
        )
    }

    override fun release() {
        nativeClear(handle)
        framesCache.evictUri(uri)
    }

}
