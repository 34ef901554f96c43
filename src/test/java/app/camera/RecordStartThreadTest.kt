/*
 * Exercises RecordStartThread: it takes a RecordSession in message 1, starts its muxer on its own
 * thread, and sends the session back to the camera handler. Encoder callbacks put only output
 * formats and errors into `events`, and the camera handler copies each message it gets into
 * `started`, so each test tells success from failure by which of the two fills. The third test
 * checks the session's side paths: mic samples written to a WAV file beside the video, and the
 * muxer's result turned into one RecordedVideoInfo that names both files.
 */
package app.camera

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ParcelUuid
import android.util.Size
import app.background.Rational
import app.media3.AudioInput
import app.media5.SimpleAudioSamplesHolder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RecordStartThreadTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val events = mutableListOf<Any>()
    private val encoderEvents = object : EncoderListener {
        override fun onEncoderStarted() {}
        override fun onEncoderStopped() {}
        override fun onFrameReady(index: Int, timeNs: Long, matrix: FloatArray) {}
        override fun onFrameDropped(index: Int) {}
        override fun onTrackAdded(index: Int) {}
        override fun onOutputFormat(format: RecordedVideoInfo) { events.add(format) }
        override fun onEncodedData(data: ByteBuffer, flags: Int, size: Int) {}
        override fun onEncoderError(e: Exception) { events.add(e) }
    }

    // The render thread's handler, which gets the started session back as message 17.
    private val started = LinkedBlockingQueue<Message>()
    private val cameraHandler = object : Handler(Looper.getMainLooper()) {
        // The looper recycles a message once handleMessage returns, so a copy is queued for the
        // test thread to read.
        override fun handleMessage(msg: Message) { started.add(Message.obtain(msg)) }
    }

    /**
     * Removes the encoders a test registered so none carries over to the next test.
     */
    @After
    fun clearCodecs() = ShadowMediaCodec.clearCodecs()

    /**
     * A 64×64 session at rate 1f with the given audio and video inputs; the last flag is false.
     */
    private fun session(path: String, audio: ArrayList<AudioInput>, video: ArrayList<AudioInput> = arrayListOf()) =
        RecordSession(path, 1f, cameraHandler, RecordingMessageHandler(encoderEvents), Size(64, 64), audio, video, false)

    private fun start(session: RecordSession) {
        val handler = RecordStartThread().getHandler()
        handler.sendMessage(handler.obtainMessage(1, session))
    }

    /**
     * Polls real time for up to 30 s, idling the main looper every 10 ms so messages posted there
     * run. On timeout it returns quietly and leaves the failure to the assertions that follow.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theMuxerStartsOnTheStartThreadAndTheSessionGoesBackToTheCamera() {
        // The fake avc encoder copies its input to its output unchanged.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1024, 1024) { input, out -> out.put(input) })
        val session = session(File(folder.root, "clip.mp4").path, arrayListOf())
        // Set before start so the test can see that starting clears it.
        session.cancelled = true

        start(session)
        idleUntil { started.isNotEmpty() || events.isNotEmpty() }

        val message = started.poll(1, TimeUnit.SECONDS)
        assertEquals(listOf<Any>(), events)
        // The same session object comes back as message 17 to the camera handler, with a recorder
        // created and cancelled reset to false.
        assertEquals(17, message?.what)
        assertSame(session, message?.obj)
        assertFalse(session.cancelled)
        assertNotNull(session.recorder)
    }

    @Test
    fun aMuxerThatCannotStartReportsItsErrorToTheRecordingHandler() {
        // The parent folder "missing" does not exist, so the muxer cannot create its file.
        val session = session(File(folder.root, "missing/clip.mp4").path, arrayListOf())

        start(session)
        idleUntil { events.isNotEmpty() }

        // On failure nothing is sent to the camera handler, and exactly one event arrives: an
        // exception.
        assertTrue(started.isEmpty())
        assertTrue(events.single() is Exception)
    }

    @Test
    fun theMicGoesToAWavBesideTheVideoAndTheMuxersResultNamesBoth() {
        val mic = AudioInput.Mic(false)
        val session = session(File(folder.root, "clip.mp4").path, arrayListOf(mic))
        val samples = ByteBuffer.wrap(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8))
        // Samples for the mic input are delivered under its uuid.
        session.audioTrack.deliver(mic.uuid, SimpleAudioSamplesHolder(Rational(), samples))

        val bytes = File(session.audioPath).readBytes()
        assertEquals(File(folder.root, "clip.mp4.wav").path, session.audioPath)
        // The header's 44 bytes are kept free until the recording stops.
        assertArrayEquals(ByteArray(44) + byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), bytes)

        // onResult posts to the main looper, so idling runs it before the check. The result pairs
        // the given file and 1500 with the session's WAV file and false.
        session.frameSink.onResult(File("clip.mp4"), 1500L, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(RecordedVideoInfo(File("clip.mp4"), File(session.audioPath), 1500L, false)), events)
    }
}
