/*
 * Checks AudioSourcePlayer's background reading: while playing, it reads its source again and
 * again until stop releases it, and with TrimSettings muted its thread reads nothing.
 * CountingSource takes the place of the ImageConverter. It counts reads with an AtomicInteger and
 * signals release through a latch, so the test thread can watch the player's thread without a data
 * race.
 */
package ly.img.android.pesdk.backend.decoder.sound

import app.state.events.SettingsList
import editor.EditorType
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ImageConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudioSourcePlayerTest {

    /** Counts the reads; each read fills the buffer and moves on by its samples. */
    private class CountingSource : ImageConverter {
        val reads = AtomicInteger()
        val released = CountDownLatch(1)

        /**
         * Returns the next start index, advancing by buffer size over channel count; for example
         * 4096 shorts at 2 channels advance by 2048.
         */
        override fun readData(buffer: ShortArray, startIndex: Long, destinationSampleRate: Int, destinationOutputChannelCount: Int): Long {
            reads.incrementAndGet()
            buffer.fill(1000)
            return startIndex + buffer.size / destinationOutputChannelCount
        }

        override fun release() {
            released.countDown()
        }

        override fun close() = release()
    }

    /**
     * Polls every 10 ms until the count is reached or the time is up; it returns true only if the
     * count was reached.
     */
    private fun readsWithin(source: CountingSource, millis: Long, count: Int): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            if (source.reads.get() >= count) return true
            Thread.sleep(10)
        }
        return false
    }

    @Test
    fun aPlayingPlayerReadsItsSourceUntilStoppedAndAMutedOneReadsNothing() {
        val handler = StateHandler(RuntimeEnvironment.getApplication(), EditorType.VESDK, SettingsList(EditorType.VESDK))

        val source = CountingSource()
        val player = AudioSourcePlayer(handler, source)
        player.play()
        // At least three reads must happen within 5 s.
        assertTrue(readsWithin(source, 5000, 3))
        player.stop()
        // Only the player's release counts the latch down; this waits up to 30 s for stop to reach
        // it.
        assertTrue(source.released.await(30, TimeUnit.SECONDS))
        val afterStop = source.reads.get()
        // The count taken after release must not move during the next 100 ms.
        Thread.sleep(100)
        assertEquals(afterStop, source.reads.get())

        // With the video muted, the player's thread runs but reads nothing.
        handler.getStateModel(TrimSettings::class.java).isMuted = true
        val mutedSource = CountingSource()
        val muted = AudioSourcePlayer(handler, mutedSource)
        muted.play()
        // 200 ms gives the muted player's thread time to run; the mute was set on the shared
        // handler before this player was built.
        Thread.sleep(200)
        muted.stop()
        assertEquals(0, mutedSource.reads.get())
    }
}
