/*
 * Checks the editor's voice recorder as Koin builds it, with Robolectric's shadow AudioRecord
 * reading from a lambda that each test supplies. The microphone helper installs that source and
 * starts Koin. The held flag parks the reading thread, so a test can raise the device's marker
 * event while the take's length stays fixed. The await helper polls a condition for up to 30 s.
 * The tests cover cutting a take at its marker, the output file's folder and name, release, and a
 * dead microphone that is reported to the listener and stops reading at once.
 */
package voicerecording

import android.media.AudioRecord
import android.os.Looper
import app.editor.ErrorListener
import app.editor.VoiceRecorder
import app.effects.ui.AudioFileRepository
import editor.EditorInitializer
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/** The editor's voice-over microphone, as Koin makes it, on Robolectric's AudioRecord fed by the test. */
@RunWith(RobolectricTestRunner::class)
class AndroidMediaVoiceRecorderTest {

    /**
     * Messages the recorder reports through the listener, in order; tests compare them with an
     * empty list or with the dead-object text.
     */
    private val errors = mutableListOf<String?>()
    private val listener = object : ErrorListener {
        override fun onError(exception: RuntimeException) {
            errors += exception.message
        }
    }
    /**
     * The AudioRecord the recorder made, caught by the source provider so that a test can post the
     * marker event to it.
     */
    private var record: AudioRecord? = null
    // While held, the microphone keeps the recorder's read waiting, so the take changes only as the test says.
    @Volatile private var held = false
    /**
     * Set by the reading thread once held has parked it, so a test raises the marker only while a
     * read is known to be paused.
     */
    @Volatile private var waiting = false

    @After
    fun stop() {
        // Unparks any waiting read before the source is cleared and Koin is stopped, so the
        // recorder's thread can finish.
        held = false
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    /** The microphone hands [read] each time the recorder reads; the record is kept to raise its marker. */
    private fun microphone(read: (ByteArray, Int) -> Int): Koin {
        ShadowAudioRecord.setSourceProvider { audioRecord ->
            record = audioRecord
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, block: Boolean): Int {
                    Thread.sleep(2)
                    while (held) { waiting = true; Thread.sleep(1) }
                    // The offset is ignored; whatever the lambda returns, a byte count or an error
                    // code, is the read's result for the recorder.
                    return read(data, size)
                }
            }
        }
        return startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
    }

    private fun await(done: () -> Boolean) {
        // Polls every 5 ms; a condition still false after 30 s fails the test instead of hanging
        // it.
        val end = System.currentTimeMillis() + 30000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "nothing came" }
            Thread.sleep(5)
        }
    }

    @Test
    fun aTakeKeepsTheSamplesUpToItsMarkerAndNamesAWavInTheDraftsAudioFolder() {
        // Each sample is 0x0102, little-endian as the microphone gives it.
        val koin = microphone { data, size -> for (i in 0 until size step 2) { data[i] = 2; data[i + 1] = 1 }; size }
        val recorder = koin.get<VoiceRecorder>()
        recorder.prepare(listener)
        assertFalse(recorder.isRecording)
        var finished = false

        // 10 ms at 48 kHz stereo 16-bit: the marker at 480 frames, 1,920 bytes.
        recorder.startRecording(10) { finished = true }
        assertTrue(recorder.isRecording)
        // Waits until more than the marker's 1,920 bytes are held, so the cut at the marker
        // visibly shortens the take.
        await { recorder.getPcmData().size > 1920 && recorder.pcmChunk1!!.samples.isNotEmpty() }
        val chunk = recorder.pcmChunk1!!
        assertEquals(48_000, chunk.sampleRate)
        // The bytes 2, 1 read little-endian give 0x0102 in every 16-bit sample.
        assertTrue(chunk.samples.isNotEmpty() && chunk.samples.all { it == 0x0102.toShort() })
        // Parks the next read so the take stops growing before the marker is raised.
        held = true
        await { waiting }

        // The device raises the marker: the take stops and is cut to the recorded time.
        AudioRecord::class.java.getDeclaredMethod("postEventFromNative", Any::class.java, Int::class.java, Int::class.java, Int::class.java, Any::class.java)
            .apply { isAccessible = true }.invoke(null, WeakReference(record), 2, 0, 0, null)
        // The marker event is delivered through the main looper; idling it runs the recorder's
        // handling and the finish callback.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(finished)
        assertFalse(recorder.isRecording)
        // More than 1,920 bytes were read before the marker, yet the take keeps exactly 1,920.
        assertEquals(1920, recorder.getPcmData().size)

        val file = recorder.createOutputFile()
        // The file sits directly in the output folder that the repository gives for a null
        // project.
        assertEquals(koin.get<AudioFileRepository>().createProjectFiles(null).outputFile, file.parentFile)
        assertTrue(file.name, file.name.matches(Regex("voice_record_\\d{8}_\\d{6}\\.wav")))
        recorder.release()
        assertNull(recorder.pcmChunk1)
        assertEquals(emptyList<String?>(), errors)
    }

    @Test
    fun aReadEndingAfterTheMarkerLeavesTheTakeCutToItsTime() {
        val koin = microphone { _, size -> size }
        val recorder = koin.get<VoiceRecorder>()
        recorder.prepare(listener)
        recorder.startRecording(10) {}
        await { recorder.getPcmData().size > 1920 }
        held = true
        await { waiting }

        // The marker comes while a read is still under way; that read then ends.
        AudioRecord::class.java.getDeclaredMethod("postEventFromNative", Any::class.java, Int::class.java, Int::class.java, Int::class.java, Any::class.java)
            .apply { isAccessible = true }.invoke(null, WeakReference(record), 2, 0, 0, null)
        shadowOf(Looper.getMainLooper()).idle()
        // Unparking lets the read that was under way at the marker return its bytes; the size
        // check below shows they are not kept.
        held = false
        // The job is private, so reflection reaches it; the test waits until the reading loop has
        // ended before measuring.
        val job = AndroidMediaVoiceRecorder::class.java.getDeclaredField("recordingJob")
            .apply { isAccessible = true }.get(recorder) as Job
        await { job.isCompleted }
        assertEquals(1920, recorder.getPcmData().size)
        recorder.release()
    }

    @Test
    fun aDeadMicrophoneIsToldToTheListener() {
        // Every read returns the dead-object code instead of a byte count.
        val recorder = microphone { _, _ -> AudioRecord.ERROR_DEAD_OBJECT }.get<VoiceRecorder>()
        recorder.prepare(listener)
        recorder.startRecording(1000) {}
        await { errors.isNotEmpty() }
        recorder.release()
        assertEquals("AudioRecord exception: AudioRecord.ERROR_DEAD_OBJECT", errors.first())
    }

    @Test
    fun aDeadMicrophoneEndsTheTakeAtItsFirstFailedRead() {
        val reads = AtomicInteger()
        val recorder = microphone { _, _ -> reads.incrementAndGet(); AudioRecord.ERROR_DEAD_OBJECT }.get<VoiceRecorder>()
        recorder.prepare(listener)
        recorder.startRecording(1000) {}
        await { errors.isNotEmpty() }
        // Time for many more reads, were the take still reading.
        Thread.sleep(200)
        recorder.release()
        // Only one read happened despite 200 ms of spare time, so the loop ends at the first
        // failure.
        assertEquals(1, reads.get())
        assertEquals(listOf("AudioRecord exception: AudioRecord.ERROR_DEAD_OBJECT"), errors)
        // Nothing is kept from the failed read.
        assertEquals(0, recorder.getPcmData().size)
    }
}
