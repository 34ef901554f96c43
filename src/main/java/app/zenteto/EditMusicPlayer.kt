/*
 * Plays one music track through ExoPlayer, limited to a sub-range of the source, and fades the
 * volume as playback moves. load builds the player and resets the range to the whole source.
 * setVolumeRange then narrows the range using percentages of the known duration, so it only has
 * effect after load. seekToAsync starts a polling loop that, on the main thread, sends playback
 * back to the range start, recomputes the faded volume from the stored base volume and fade, and
 * reports the position. prepare cancels that loop, and release frees the player.
 */
package app.zenteto

import android.content.Context
import android.util.Log
import android.util.Range
import app.media5.MediaDurationReader
import app.music.editor.MusicPlayer
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.effects.fadedVolume
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.LoggerHolder
import java.io.IOException
import kotlin.math.roundToLong

class EditMusicPlayer(
    context: Context,
    private val metadataReader: MediaDurationReader
) : MusicPlayer {
    private var player: ExoPlayer? = null
    private var positionJob: Job? = null
    /**
     * Zero when neither the effect nor the metadata reader supplied a duration, which collapses
     * percentage seeks and volume ranges to 0.
     */
    private var sourceDurationMs = 0L
    /**
     * Base volume before fading; it reaches the player only on the next polling tick, never
     * directly.
     */
    private var volume = 0f

    // Part of the source that is played, in milliseconds.
    private var playRange = LongRange(0L, 0L)
    private var fadeEffect: FadeEffect = FadeEffect.EMPTY

    override fun seekToAsync(intervalMs: Long, tick: (Long) -> Unit) {
        positionJob = CoroutineScope(Dispatchers.IO).launch {
            while (positionJob?.isCancelled != true && isActive) {
                player?.let {
                    // The loop waits on an IO thread, but each player read, seek and volume change
                    // is posted to the main thread.
                    launch(Dispatchers.Main) {
                        // Jump back to the start of the range once playback leaves it
                        val currentPosition =
                            if (it.currentPosition >= playRange.last  || it.currentPosition < playRange.first - 100) {
                                // Positions up to 100 ms before the range start are tolerated:
                                // with a range of 2000..8000, a position of 1950 is kept, while
                                // 1850 or 8000 seeks to 2000 and reports 2000.
                                playRange.first.also { position ->
                                    player?.seekTo(position)
                                }
                            } else {
                                it.currentPosition
                            }
                        // Volume is reapplied on every tick from the base volume and the fade at
                        // the reported position, so setVolume and setFade take effect on the next
                        // tick.
                        player?.volume = fadedVolume(
                            playRange,
                            volume,
                            fadeEffect,
                            currentPosition.toInt()
                        )
                        tick(currentPosition)
                    }
                }
                delay(intervalMs)
            }
        }
    }

    override fun setFade(fadeEffect: FadeEffect) {
        this.fadeEffect = fadeEffect
    }

    override fun setVolumeRange(range: Range<Float>) {
        // Range bounds are percentages of the source: with a 60000 ms source, 10..50 gives
        // 6000..30000.
        val start = (range.lower * sourceDurationMs / 100).roundToLong()
        val end = (range.upper * sourceDurationMs / 100).roundToLong()
        playRange = LongRange(start, end)
    }

    override fun prepare() {
        // Only stops the polling loop; the player itself keeps its state.
        positionJob?.cancel()
    }

    override fun load(context: Context, musicEffect: EditorMusicEffect) {
        val dataSourceFactory = DefaultDataSource.Factory(context)
        // Constant-bitrate seeking lets files without a seek index still be seeked by estimating
        // the byte position from the bitrate.
        val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
        val mediaItem =  MediaItem.Builder().setUri(musicEffect.playUri).build()
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(mediaItem)
        player = ExoPlayer.Builder(context)
            .build()
            .apply {
            // Passing true resets the playback position to the start of the new source.
            setMediaSources(listOf(mediaSource), true)
            prepare()
        }
        volume = musicEffect.volume
        sourceDurationMs = if (musicEffect.sourceDurationMs > 0) {
            musicEffect.sourceDurationMs
        } else {
            // If the duration can't be read, the failure is logged and the duration falls back to
            // 0.
            try {
                metadataReader.getUriDurationMillis(context, musicEffect.playUri, null)
            } catch (e: IllegalArgumentException) {
                Log.w("EditMusicExoPlayer", "setSource: cannot extract duration", e)
                LoggerHolder.logger?.log("EditMusicExoPlayer", "setSource: cannot extract duration")
                0L
            } catch (e: IOException) {
                Log.w("EditMusicExoPlayer", "setSource: cannot extract duration", e)
                LoggerHolder.logger?.log("EditMusicExoPlayer", "setSource: cannot extract duration")
                0L
            }
        }
        playRange = LongRange(0L, sourceDurationMs)
    }

    override fun release() {
        player?.let {
            it.stop()
            it.clearMediaItems()
            it.release()
        }
        // Clearing the reference turns every later player call into a no-op and makes isPlaying
        // return false.
        player = null
    }

    override fun isPlaying() : Boolean = player?.isPlaying ?: false

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun seekTo(percent: Int) {
        // The percentage is of the whole source, not of playRange, and uses integer division: 25
        // on a 60000 ms source seeks to 15000. If the polling loop is running, a target outside
        // the range and its 100 ms slack is moved to the range start on the next tick.
        player?.seekTo(percent * sourceDurationMs / 100L)
    }

    override fun setVolume(volume: Float) {
        this.volume = volume
    }

    override fun start() {
        // Playback begins once the player is ready, because load already prepared it.
        player?.playWhenReady = true
    }
}
