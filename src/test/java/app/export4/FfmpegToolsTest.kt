/*
 * Checks the ffmpeg-based audio tools against the ffmpeg found in a folder that is set as the
 * app's native library folder. Each test gets its FfmpegExecutor from the editor's Koin graph
 * through executor(), and stopEditor tears that graph down afterwards. AudioEqualizer must return
 * true and write a WAV for a valid filter. For a filter ffmpeg rejects, it must return false and
 * log a warning. ExtractAudioProcessor must turn a missing executable into false plus a log line.
 */
package app.export4

import android.util.Log
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class FfmpegToolsTest {
    @get:Rule
    val dir = TemporaryFolder()

    /**
     * The executor as the editor's Koin setup makes it, after a good licence; the app's native
     * library folder is the one given, here the one that holds the ffmpeg stand-in.
     */
    private fun executor(nativeLibraryDir: String): FfmpegExecutor {
        // The path goes onto the application info before Koin starts, so the graph and the
        // executor it builds see the given folder from the outset.
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = nativeLibraryDir
        // The type parameter of get() is inferred from the return type, so this resolves the
        // graph's FfmpegExecutor.
        return startKoin(EditorInitializer(app)).koin.get()
    }

    /**
     * Koin keeps one global context, and startKoin fails if one is already running, so each test
     * must stop it for the next test to start again.
     */
    @After
    fun stopEditor() = stopKoin()

    /**
     * Builds a 44-byte canonical PCM WAV header followed by 4800 16-bit samples, which is 0.1 s of
     * mono audio at 48 kHz.
     */
    private fun sineWav(): File {
        val samples = 4800
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size is 36 plus the data size, i.e. the file length minus 8. The fmt chunk
        // fields are: 16 bytes long, format 1 (PCM), 1 channel, 48000 Hz, 96000 bytes per second
        // (48000 × 2), block align 2, and 16 bits per sample.
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(48000).putInt(96000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        // A step of 0.13 rad per sample at 48 kHz gives about 993 Hz, close to the 1000 Hz band
        // the equalizer test cuts. The amplitude is 8000 out of 32767.
        repeat(samples) { data.putShort((sin(it * 0.13) * 8000).toInt().toShort()) }
        // The buffer was allocated exactly 44 + 9600 bytes and filled completely, so the whole
        // backing array is the file.
        return dir.newFile("in.wav").apply { writeBytes(data.array()) }
    }

    @Test
    fun equalizerRunsTheBundledFfmpegAndReportsItsFailures() {
        // The relative path is resolved against the test run's working directory.
        val equalizer = AudioEqualizer(executor(File("stubs/ffmpeg").absolutePath))
        val input = sineWav()
        val output = File(dir.root, "out.wav")

        // Success is both the true result and an output that begins with a RIFF header.
        assertTrue(equalizer.applyEqualizer(input, output, "equalizer=f=1000:t=q:w=1:g=-10"))
        assertEquals("RIFF", String(output.readBytes(), 0, 4))

        // A filter graph ffmpeg can't parse ends with a non-zero exit: false, and stderr logged.
        assertFalse(equalizer.applyEqualizer(input, File(dir.root, "bad.wav"), "no_such_filter"))
        // ShadowLog keeps what was logged during the test, so the check can find the warning under
        // the "Equalizer" tag.
        assertTrue(ShadowLog.getLogsForTag("Equalizer").any { it.type == Log.WARN && it.msg.startsWith("ERROR") })
    }

    @Test
    fun aMissingExecutableIsAnFfmpegExceptionThatAudioExtractionTurnsIntoFalse() {
        // The newly created folder is empty, so no executable can be found in it.
        val extractor = ExtractAudioProcessor(executor(dir.newFolder("empty").absolutePath))
        val ok = extractor.extractAudio(File(dir.root, "a.aac"), "in.mp4",
            ExtractAudioProcessor.Range("0", "1"), ExtractAudioProcessor.Params())
        assertFalse(ok)
        assertTrue(ShadowLog.getLogsForTag("ExtractAudioProcessor").any { it.msg == "Cannot extract audio file" })
    }
}
