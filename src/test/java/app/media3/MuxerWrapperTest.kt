/*
 * Exercises MuxerWrapper built with a single AudioInput.Unset source. Each test adds a video track
 * first, and the muxer does not start until an audio track also arrives. One test feeds two PCM
 * buffers through a pass-through AAC encoder and checks the ready and encoded counts, the last
 * timestamp and the muxed bytes. Another writes audio samples with repeated and backward times and
 * then tries to add a track after start. The last checks that onAudioFinished reports no file.
 */
package app.media3

import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.util.Size
import app.dispatch.DownloadCallback
import app.encoder.sync.EncoderEventListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class MuxerWrapperTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * These counters are filled by the listener below. JUnit makes a new test instance for each
     * test, so they start at 0 every time.
     */
    private var encoded = 0
    private var ready = 0
    private val events = object : EncoderEventListener {
        override fun setAudioEncoded() { encoded++ }
        override fun setVideoEncoded() {}
        override fun setEncoderReady() { ready++ }
    }

    /**
     * The folder's root exists only once the rule has run before the test, and reading it earlier
     * throws, so the path is built lazily.
     */
    private val output by lazy { File(folder.root, "out.mp4") }

    private fun muxerWithAudio(): MuxerWrapper {
        // The same source list goes to both the encoder factory and the encode data.
        val sources = listOf(AudioInput.Unset())
        return MuxerWrapper(null, AudioEncoderFactory(sources), output.path, AudioEncodeData(Uri.EMPTY, sources),
            events, null, 1f, null, Size(64, 64), false)
    }

    private fun startVideoTrack(muxer: MuxerWrapper) {
        muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), false)
        // With audio the muxer waits for its second track.
        assertFalse(muxer.start())
    }

    @After
    fun clearCodecs() = ShadowMediaCodec.clearCodecs()

    @Test
    fun aacEncoderWritesThePcmIntoTheMuxerUntilTheEndOfStream() {
        // The device's encoder stands as Robolectric's codec that hands each input on unchanged.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(4096, 4096) { input, out -> out.put(input) })
        val muxer = muxerWithAudio()
        startVideoTrack(muxer)

        val aac = AacMediaEncoder(muxer, events)
        aac.prepare()
        aac.encodeBuffer(0, ByteBuffer.allocate(4096))
        aac.encodeBuffer(21332, ByteBuffer.allocate(4096))
        aac.stopEncoding()

        assertTrue(muxer.isReady)
        assertEquals(1, ready)
        // Three encoded events for two input buffers: the third comes with the end of stream. The
        // muxed size of 4096 + 4096 + 2 bytes matches this.
        assertEquals(3, encoded)
        // 4096 bytes are 1024 frames at 48 kHz: the end of stream is stamped 21332 us after the last.
        assertEquals(42664L, aac.lastPresentationTimeUs)
        // Stopping releases the codec and clears the reference.
        assertNull(aac.codec)
        assertEquals(4096L + 4096L + 2L, output.length())
    }

    @Test
    fun audioSamplesThatDoNotMoveForwardAreDropped() {
        val muxer = muxerWithAudio()
        startVideoTrack(muxer)
        val audioTrack = muxer.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2), true)
        // Now that the audio track has been added, both tracks exist and start succeeds.
        assertTrue(muxer.start())

        fun write(timeUs: Long) = muxer.writeSampleData(audioTrack, "audio", ByteBuffer.allocate(10),
            MediaCodec.BufferInfo().apply { set(0, 10, timeUs, 0) })
        // Every write returns true, yet only the samples at 100 and 200 reach the file. The
        // repeated 100 and the backward 50 are dropped without error.
        listOf(100L, 100L, 50L, 200L).forEach { assertTrue(write(it)) }

        // Two 10-byte samples were written, so the file holds 20 bytes.
        assertEquals(20L, output.length())
        val error = runCatching { muxer.addTrack(MediaFormat(), false) }.exceptionOrNull()
        // Once the muxer has started, adding any track fails with this message.
        assertEquals("Muxer already started", error?.message)
    }

    @Test
    fun withoutAnAudioExportTheEndOfTheAudioReportsNoFile() {
        val reported = mutableListOf<File>()
        val sources = listOf(AudioInput.Unset())
        val muxer = MuxerWrapper(DownloadCallback { file, _, _ -> reported += file }, AudioEncoderFactory(sources),
            output.path, AudioEncodeData(Uri.EMPTY, sources), events, null, 1f, null, Size(64, 64), false)

        // The recording's video is still running and no sound is exported beside it: nothing to report.
        muxer.onAudioFinished()

        // The callback was never called, so no file was reported.
        assertEquals(0, reported.size)
    }
}
