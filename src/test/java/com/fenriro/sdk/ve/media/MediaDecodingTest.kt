/*
 * Checks that FFmpegMediaExtractor and AndroidMovieDecoder fail without decoding when a source
 * cannot be opened. Both callback objects throw on any frame, format or range call, with only
 * onSeekPerformed allowed. A test that passes therefore also shows that no such callback fires on
 * the failure path.
 */
package com.fenriro.sdk.ve.media

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaDecodingTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Fails the test if the FrameDecoder wrapped around it ever delivers a frame.
     */
    private val noFrames = object : FrameDecoder.FrameCallback {
        override fun onFrame(decodeParams: DecodeParams, frameIdx: Int, buffer: java.nio.ByteBuffer, pts: Long, flags: Int) =
            throw AssertionError("no frame expected")
    }

    /**
     * Fails the test on any draw-parameter, decode-parameter or range call.
     */
    private val drawCallback = object : FormatDrawing.FormatDrawCallback {
        override fun getDrawParams() = throw AssertionError("no format expected")
        override fun applyDecodeParams(decodeParams: DecodeParams) = throw AssertionError("no format expected")
        override fun onSeekPerformed(seekTime: Long) = Unit
        override fun drainFrames(timeMs: LongRange, endInInputSamplesMs: Int) = throw AssertionError("no range expected")
    }

    @Test
    fun decodersReportFailureWhenTheSourceCannotBeOpened() {
        // No native library is at hand: the extractor opens nothing.
        assertNull(FFmpegMediaExtractor.open(context, Uri.parse("file:///nothing.mp4"), true))

        // The MediaCodec decoder gives 2 (failure) for the empty uri and for a source that the
        // extractor cannot open, and can be asked again.
        assertEquals(2, AndroidMovieDecoder(context, Uri.EMPTY, FrameDecoder(noFrames), drawCallback).currentPosition)
        val decoder = AndroidMovieDecoder(context, Uri.parse("file:///nothing.mp4"), FrameDecoder(noFrames), drawCallback)
        // The failure code is already there straight after construction.
        assertEquals(2, decoder.currentPosition)
        assertNull(decoder.extractor)
        // Asking again still gives 2, so the failed state stays the same across reads.
        assertEquals(2, decoder.currentPosition)
        // Releasing a decoder whose open failed is expected to complete without throwing.
        decoder.clear()
    }
}
