/*
 * Loads a 10 s music effect into EditMusicPlayer, trims it to 25–75 percent with 1 s fades, and
 * asks for a seek to 10 ms with a callback for position ticks. The main looper is then pumped in
 * 20 ms steps until the first tick arrives or about 30 s pass. The first tick must be 2500 ms, the
 * trim's start. The wrapped ExoPlayer, read by reflection from the private player field, must have
 * volume 0 there.
 */
package app.zenteto

import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.util.Range
import androidx.media3.exoplayer.ExoPlayer
import app.media5.MediaDurationReader
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.io.File
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditMusicPlayerTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theTrimmedTrackStartsAtItsRangeAndFadesInFromSilence() {
        val uri = Uri.fromFile(File(context.cacheDir, "track.m4a"))
        val track = EditorMusicEffect(
            ParcelUuid(UUID(1, 1)), uri, 10_000, 0, 0, true, 0.8f, 0, uri, 10_000, null,
            FadeEffect.EMPTY, "track", 10_000, null, MusicEffectType.TRACK,
        )
        val player = EditMusicPlayer(context, MediaDurationReader(false))
        player.load(context, track)
        // The trimmer's handles in percent of the source: 25..75 of 10 s.
        player.setVolumeRange(Range(25f, 75f))
        player.setFade(FadeEffect(1000, 1000))

        val ticks = mutableListOf<Long>()
        // 10 ms lies before the range start of 2500 ms (25 % of 10 000), so the position is
        // outside the trimmed range.
        player.seekToAsync(10) { ticks += it }
        val looper = shadowOf(Looper.getMainLooper())
        // Up to 30 s: the position loop ticks late on a busy machine.
        repeat(1500) {
            if (ticks.isNotEmpty()) return@repeat
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(20))
        }
        player.prepare()

        // Playback left the range, so it jumps back to the range's start, where the fade-in is silent.
        assertEquals(2500L, ticks.first())
        val exoPlayer = EditMusicPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }.get(player) as ExoPlayer
        assertEquals(0f, exoPlayer.volume)
        player.release()
    }
}
