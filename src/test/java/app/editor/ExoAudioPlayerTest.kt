package app.editor

import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The editor's sound player on Media3, playing a second of 8 kHz 16-bit silence. */
@RunWith(RobolectricTestRunner::class)
class ExoAudioPlayerTest {

    private fun wav(): File {
        val samples = 8000
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
            .putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
        return File.createTempFile("silence", ".wav").apply { writeBytes(header.array() + ByteArray(samples * 2)) }
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("the player never got there")
            // Media3 schedules its work on the clock, which moves only as the main looper idles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    @Test
    fun aTrackPlaysOverItsRangeAndStopsOnPauseAndRelease() {
        val player = ExoAudioPlayer(RuntimeEnvironment.getApplication())

        player.setDataSource(Uri.fromFile(wav()))
        player.setRange(0L, 500L)
        // The player's own steps queued on the main looper run first (building the player is most
        // of the test's work); the wait is for what the playback thread then reports.
        shadowOf(Looper.getMainLooper()).idle()

        await { player.isPrepared && player.isPlaying }
        player.pause()
        await { !player.isPlaying }
        player.release()
        await { !player.isPrepared }
    }
}
