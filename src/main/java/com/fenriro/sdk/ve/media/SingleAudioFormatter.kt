/*
 * Feeds audio frames into a native converter built from a filter graph string and a buffer queue
 * handle, in the default decoder format. addFrame and flush pass native status codes through the
 * same remapping. Converted buffers come back through a NativeListener. RefCountedBuffer returns a
 * native buffer slot only when the last holder releases it.
 */
package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import androidx.annotation.Keep
import audio.bytesPerSample
import app.export4.AudioFrameParams
import app.media5.FrameBuffer
import app.background.Rational
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

internal class SingleAudioFormatter(
    val uuid: ParcelUuid?,
    filterGraph: String,
    bufferQueue: BufferQueue,
    val listener: ((AudioFrameParams) -> Unit)?
) {

    val format: AudioDecoder.Format = AudioDecoder.Format.DEFAULT

    init {
        Rational()
    }

    /**
     * Bytes per interleaved frame; for example, 2 bytes per sample and 2 channels give 4.
     */
    internal val frameSize = format.format.bytesPerSample * format.channelCount

    private val nativeHandle = nativeInit(
        format,
        filterGraph,
        false,
        ConvertedBufferListener(this),
        bufferQueue.handle
    )

    fun addFrame(frame: FrameBuffer): Int {
        // The sample count is remaining bytes over frameSize; with frameSize 4, 4096 bytes give
        // 1024. A zero-capacity buffer is sent as null with no samples and pts 0/1.
        val result = if (frame.buffer.capacity() > 0) {
            nativeAdd(
                nativeHandle,
                frame.buffer,
                frame.buffer.position(),
                frame.buffer.remaining() / frameSize,
                frame.timestamp.numerator,
                frame.timestamp.denominator
            )
        } else {
            nativeAdd(
                nativeHandle,
                null,
                0,
                0,
                0L,
                1L
            )
        }

        // Native codes map as 0 to 4, 1 to 1, 2 to 3, and 3 to 2; any other value throws.
        return when (result) {
            0 -> 4
            1 -> 1
            2 -> 3
            3 -> 2
            else -> throw IllegalArgumentException("Not supported type")
        }
    }

    fun flush(): Int {
        val result = nativeFlush(nativeHandle)

        return when (result) {
            0 -> 4
            1 -> 1
            2 -> 3
            3 -> 2
            else -> throw IllegalArgumentException("Not supported type")
        }
    }

    fun clear() {
        nativeClear(nativeHandle)
    }

    private external fun nativeInit(
        format: AudioDecoder.Format,
        filters: String,
        waitForNewBuffers: Boolean,
        callback: NativeListener,
        queueHandle: Long
    ): Long

    private external fun nativeAdd(
        handle: Long,
        inSamples: ByteBuffer?,
        offset: Int,
        sampleCount: Int,
        ptsNum: Long,
        ptsDen: Long
    ): Int

    private external fun nativeFlush(handle: Long): Int

    private external fun nativeClear(handle: Long)

    private external fun nativeReleaseBuffer(handle: Long, index: Int)

    @Keep
    interface NativeListener {
        fun onAudioBufferConverted(
            index: Int,
            buffer: ByteBuffer,
            ptsNum: Long,
            ptsDen: Long, flags: Int
        )
    }

    /**
     * Copies made by withData share the slot index and counter, so each release decrements once,
     * and the slot goes back to native code only when the count reaches zero.
     */
    inner class RefCountedBuffer(
        private val timestampSec: Rational,
        private val data: ByteBuffer,
        private val index: Int,
        private val refCount: AtomicInteger,
    ) : FrameBuffer {

        override fun getTimestamp(): Rational = timestampSec

        override fun getBuffer(): ByteBuffer = data

        override fun release() {
            if (refCount.decrementAndGet() == 0) {
                nativeReleaseBuffer(nativeHandle, index)
            }
        }

        override fun withData(timestampSec: Rational, buffer: ByteBuffer): FrameBuffer {
            return RefCountedBuffer(timestampSec, buffer, index, refCount)
        }
    }

    companion object {
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }
}
