package app.player2

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect
import effects.TimelineEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

/** The video player's music tracks: one Media3 player a music effect, kept on the timeline's time. */
@RunWith(RobolectricTestRunner::class)
class EffectPlayerManagerTest {

    /** A track at 1000-3000 ms on the timeline, played from 500 ms of its source, fading in over a second. */
    private val track = object : TimelineEffect {
        override val sourceUri: Uri = Uri.parse("file:///sdcard/song.mp3")
        override val playUri: Uri = sourceUri
        override val volume = 0.8f
        override val fadeEffect = FadeEffect(1000, 0)
        override val startOnTimelineMs = 1000L
        override val effectDurationMs = 2000L
        override val startOnSourceMs = 500L
        override val normalSpeedEffectDurationMs = 4000L
        override val uuid = ParcelUuid(UUID.randomUUID())
    }

    @Test
    fun eachTrackStartsWhereTheTimelineIsAtItsSpeedAndFadeAndStopsWithIt() {
        val manager = EffectPlayerManager(RuntimeEnvironment.getApplication(), "test")
        manager.setSpeed(2f)
        manager.prepare(arrayListOf(track))
        val music = manager.players.single() as MusicEffectPlayer
        // A new player waits, paused, at the start of its part of the source.
        assertEquals(500L, music.player.currentPosition)
        assertFalse(music.player.playWhenReady)
        assertEquals(2f, music.player.playbackParameters.speed)

        // A quarter into the track is a quarter into its source part at normal speed, halfway into the fade.
        manager.startFrom(1500)
        assertEquals(1500L, music.player.currentPosition)
        assertTrue(music.player.playWhenReady)
        assertEquals(0.4f, music.player.volume, 1e-6f)

        manager.stop()
        assertFalse(music.player.playWhenReady)
        // Stopped, the timeline's ticks no longer start it.
        music.onTimelineTick(2000)
        assertFalse(music.player.playWhenReady)
        // Started before the track, it waits until the timeline reaches it.
        manager.startFrom(200)
        assertFalse(music.player.playWhenReady)
        music.onTimelineTick(1000)
        assertTrue(music.player.playWhenReady)
        manager.restart()
        assertEquals(500L, music.player.currentPosition)
        assertFalse(music.player.playWhenReady)
        music.release()
    }
}
