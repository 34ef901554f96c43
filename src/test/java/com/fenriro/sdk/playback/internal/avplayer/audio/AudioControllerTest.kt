/*
 * Runs the audio playback controller's decoder and sink threads under Robolectric, with
 * AudioSamplesMixer shadowed, and listens to the bytes written to AudioTrack. Each test prepares
 * one music source through the decoder's message queue, starts playing and sets the video position
 * on the shared AvSyncController. It then feeds three 0.1 s chunks to the source's decode listener
 * and compares what was heard with the video position. release sends Release, joins the decoder
 * and requires both worker threads to have ended.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import android.media.AudioTrack
import android.net.Uri
import android.os.ParcelUuid
import app.background.Rational
import app.decode.ClipTimeline
import app.effects.pool.PlayState
import app.export4.AudioDecoderListener
import app.playback2.AvSyncController
import app.playback2.PlaybackListener
import com.fenriro.sdk.core.data.AudioSamplesMixer
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.ve.media.AudioDecoder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioControllerTest.ShadowAudioSamplesMixer::class])
class AudioControllerTest {

    /** The native sample mixer's work on 16-bit samples, for the test: no native library is here. */
    @Implements(AudioSamplesMixer::class)
    class ShadowAudioSamplesMixer {
        companion object {
            @JvmStatic
            @Implementation
            fun erase(samples: ByteBuffer) {
                // Zeroes from position to limit by absolute index, so the buffer's position is
                // left where it was.
                for (i in samples.position() until samples.limit()) samples.put(i, 0)
            }

            @JvmStatic
            @Implementation
            fun mixSamples(first: ByteBuffer, second: ByteBuffer, byteSize: Int) {
                // Both buffers are switched to native order in place, matching the order chunk()
                // writes in.
                val input = first.order(ByteOrder.nativeOrder())
                val output = second.order(ByteOrder.nativeOrder())
                // The loop stops when either buffer has fewer than two bytes left, so a trailing
                // odd byte is not touched.
                while (input.remaining() >= 2 && output.remaining() >= 2) {
                    // The second buffer's sample is read by absolute index, so its position stays
                    // put for the putShort below. The first buffer's sample is scaled by
                    // byteSize/256: a sample of 200 gives 200 at 256 and 100 at 128.
                    val mixed = output.getShort(output.position()) + input.getShort() * byteSize / 256
                    // Sums beyond 16 bits are clamped: 30 000 + 10 000 becomes 32 767.
                    output.putShort(mixed.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort())
                }
            }
        }
    }

    /**
     * Every byte that any AudioTrack writes while the listener is registered. Access is
     * synchronized because the sink thread writes and the test thread reads.
     */
    private val heard = ByteArrayOutputStream()
    private val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _: AudioTrack, bytes: ByteArray, _ ->
        synchronized(heard) { heard.write(bytes) }
    }

    /**
     * The listener is registered through ShadowAudioTrack's static methods, so it is removed after
     * each test to stop it recording a later one.
     */
    @After
    fun removeListener() = ShadowAudioTrack.removeAudioDataListener(listener)

    /** 0.1 s of 48 kHz stereo 16-bit audio, every sample the given value. */
    private fun chunk(value: Int): ByteBuffer {
        // 4800 frames of two 16-bit channels at 4 bytes each: 19 200 bytes.
        val buffer = ByteBuffer.allocateDirect(4800 * 4).order(ByteOrder.nativeOrder())
        while (buffer.hasRemaining()) buffer.putShort(value.toShort())
        return buffer
    }

    /**
     * The sync controller whose video position the audio side checks against; the tests move the
     * video through getOffset.
     */
    private val sync = AvSyncController(object : PlaybackListener {
        override fun onOpened() {}
        override fun onFrame(state: PlayState) {}
        override fun onClosed() {}
    }, ClipTimeline(listOf(ClipTimeline.Clip(0, 10_000_000))))

    /**
     * The controller is lazy, so it and its threads are created on first use, which comes after
     * the AudioTrack listener is added.
     */
    private val controller by lazy {
        AudioController(RuntimeEnvironment.getApplication(), sync, object : AudioOutputProvider {
            // Each call gives a new AudioTrackOutput, the output path whose writes the listener
            // hears.
            override fun provide(): AudioOutput = AudioTrackOutput()
        })
    }

    private fun heardBytes() = synchronized(heard) { heard.toByteArray() }

    private fun awaitHeard(size: Int) {
        // Polls every 10 ms for up to 30 s and returns either way; the caller's assertion reports
        // any shortfall.
        val deadline = System.currentTimeMillis() + 30_000
        while (heardBytes().size < size && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    /**
     * Prepares one music track, plays, and has the video side report videoMs; then hands three
     * decoded chunks of 0.1 s to the track's decode session, as the decoder does. Gives their bytes.
     */
    private fun playThreeChunks(videoMs: Long): ByteArray {
        ShadowAudioTrack.addAudioDataListener(listener)
        val uuid = ParcelUuid(UUID.randomUUID())
        val music = AudioController.AudioSource(uuid, Uri.parse("file:///music.m4a"), 0, 1000, 0, 1f, FadeEffect.EMPTY, false)
        // Prepare goes through the decoder thread's queue; the loop below waits until that thread
        // has turned it into a source.
        controller.decoder.messageQueue.put(PlayerCommand.Prepare(listOf(music)))
        while (controller.decoder.sources.isEmpty()) Thread.sleep(5)
        controller.setPlaying(true)
        // Reports the video at videoMs, the position the sink compares the audio clock with before
        // writing.
        sync.getOffset(0, videoMs)

        // A decode listener for the single prepared source, fed here in place of a running
        // decoder.
        val decoded = AudioDecoderListener(controller.decoder.sources.single())
        val expected = ByteArrayOutputStream()
        listOf(100, 200, 300).forEachIndexed { i, value ->
            val pcm = chunk(value)
            expected.write(ByteArray(pcm.capacity()).also { pcm.rewind(); pcm.get(it) })
            // Chunk i is stamped at i/10 s, so the three chunks sit at 0, 0.1 and 0.2 s, each 4800
            // frames long.
            decoded.onFrameDecoded(AudioDecoder.Format.DEFAULT, 0, pcm, Rational(i.toLong(), 10), 4800)
        }
        return expected.toByteArray()
    }

    private fun release() {
        controller.decoder.messageQueue.put(PlayerCommand.Release)
        // Waits up to 10 s for the decoder thread to end after Release.
        controller.decoder.join(10_000)
        assertTrue(!controller.decoder.isAlive && !controller.sink.isAlive)
    }

    @Test
    fun decodedSamplesArePlayedInOrderAndMoveTheClock() {
        // The video side is 1 s in, so the audio has no lead to wait out.
        val expected = playThreeChunks(videoMs = 1000)

        awaitHeard(expected.size)
        assertArrayEquals(expected, heardBytes())
        // The clock heard 0.3 s.
        val position = controller.decoder.player.poll()!!
        assertEquals(300, (position.toDouble() * 1000).roundToInt())
        release()
    }

    @Test
    fun audioAheadOfTheVideoWaitsUntilTheVideoCatchesUp() {
        // With the video at 0 ms, the queued audio runs up to 0.3 s ahead of it.
        val expected = playThreeChunks(videoMs = 0)

        // More than 150 ms ahead of the video, the sink stops writing.
        Thread.sleep(300)
        assertTrue(heardBytes().size < expected.size)

        // Moving the video to 300 ms removes the lead, so the rest of the audio is written.
        sync.getOffset(0, 300)
        awaitHeard(expected.size)
        assertArrayEquals(expected, heardBytes())
        release()
    }

    @Test
    fun aSeekDropsTheAudioQueuedBeforeIt() {
        playThreeChunks(videoMs = 0)
        Thread.sleep(300)
        val heardBeforeSeek = heardBytes().size

        // flush runs while part of the audio is still held back by its lead.
        controller.flush()
        // Had the queued chunk stayed, the video's catching up would let it play now; past the
        // track's end only silence is heard.
        sync.getOffset(0, 1000)
        Thread.sleep(300)
        // Only the bytes written after the seek are checked, and every one of them must be zero.
        assertTrue(heardBytes().drop(heardBeforeSeek).all { it == 0.toByte() })
        release()
    }
}
