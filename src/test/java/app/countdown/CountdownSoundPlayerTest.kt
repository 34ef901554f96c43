/*
 * Checks CountdownSoundPlayer against a MediaPlayerControls fake that records only release,
 * precise seeks and data sources in calls. Building the player copies countdown1.wav from the
 * assets into filesDir. Then start, update and stop give one data source, a seek to 0 for each of
 * start and update, and a release.
 */
package app.countdown

import android.content.Context
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import app.effects.ui.MediaPlayerControls
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CountdownSoundPlayerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()

    // The countdown's player, as the editor's audio player is driven.
    private val player = object : MediaPlayerControls {
        override fun isPlaying() = false
        override fun isPrepared() = true
        override fun pause() {}
        override fun release() { calls.add("release") }
        override fun seekPrecise(value: Long, exact: Boolean) { calls.add("seek $value") }
        override fun seekTo(value: Long) {}
        override fun setDataSource(path: Uri) { calls.add("source $path") }
        override fun setLooping(loop: Boolean) {}
        override fun setPitch(value: Float) {}
        override fun setProgressListener(listener: Function1<in Long, Unit>) {}
        override fun setRange(value: Long, offset: Long) {}
        override fun setVolume(value: Float) {}
        override fun stop() {}
    }

    @Test
    fun theTickSoundIsCopiedOutOfTheAssetsAndPlayedFromTheStartOnEachTick() {
        // The copy exists right after construction, before start is called.
        val ticker = CountdownSoundPlayer(player, context)
        val copy = File(context.filesDir, "countdown1.wav")
        assertArrayEquals(context.assets.open("countdown1.wav").readBytes(), copy.readBytes())

        ticker.start()
        ticker.update()
        ticker.stop()
        // The order matters: the source is set once, each of start and update seeks back to 0, and
        // only stop releases the player.
        assertEquals(listOf("source ${Uri.fromFile(copy)}", "seek 0", "seek 0", "release"), calls)
    }
}
