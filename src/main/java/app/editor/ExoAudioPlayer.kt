/*
 * Wraps one ExoPlayer behind MediaPlayerControls for audio playback, with an optional looping
 * range and a position feed. Each call that changes the player is posted through doInPlayerScope
 * onto a main-thread coroutine, so it runs later, in posting order; isPrepared and isPlaying read
 * the player directly. The player is built by the first setDataSource, and control calls before
 * then find it null and do nothing. A background coroutine polls the position every 10 ms, reports
 * it, and seeks back to the range start once playback passes the range end.
 */
package app.editor

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import app.effects.ui.MediaPlayerControls
import logging.LoggerHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExoAudioPlayer(private val context: Context) : MediaPlayerControls {
    /**
     * Built on first use, which happens inside a main-thread action, so the lazy uses no locking.
     * Constant-bitrate seeking lets the extractor seek in files without seek data by assuming a
     * steady bitrate.
     */
    private val mediaSourceFactory: ProgressiveMediaSource.Factory by lazy(LazyThreadSafetyMode.NONE) {
        val extractorsFactory = DefaultExtractorsFactory()
        synchronized(extractorsFactory) {
            extractorsFactory.setConstantBitrateSeekingEnabled(true)
        }
        ProgressiveMediaSource.Factory(
            DefaultDataSource.Factory(context),
            extractorsFactory
        )
    }
    private var player: ExoPlayer? = null
    private var playbackJob: Job? = null
    /**
     * Range to loop, in ms; set by setRange only when endMs is positive, cleared by setLooping.
     */
    private var pendingRange: LongRange? = null
    /**
     * Kept as it is while the player is null, so the listener keeps getting the last known value.
     */
    private var lastPosition: Long = 0
    private var onPositionChanged: ((Long) -> Unit)? = null
    /**
     * Null after release; doInPlayerScope makes a new MainScope on the next call.
     */
    private var coroutineScope: CoroutineScope? = MainScope()

    /**
     * Replaces any listener and restarts the poller, so only one poll loop runs.
     */
    override fun setProgressListener(listener: (Long) -> Unit) {
        onPositionChanged = listener
        startProgressJob()
    }

    private fun startProgressJob() {
        playbackJob?.cancel()
        // Runs on Dispatchers.Default in its own scope, so cancelling coroutineScope does not stop
        // it; release cancels it by hand, and the listener is called on this background thread.
        playbackJob = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
            var end = Long.MAX_VALUE
            // With no range, end stays Long.MAX_VALUE and the loop polls until cancelled.
            while (isActive && end > 0) {
                lastPosition = withContext(Dispatchers.Main) { player?.currentPosition } ?: lastPosition
                val from = lastPosition
                onPositionChanged?.invoke(from)
                val range = pendingRange
                if (range != null) {
                    end = range.last
                    // Passing the end loops the range: with range 2000..5000 and position 5010,
                    // setRange(2000, 5000) seeks back to 2000.
                    if (lastPosition > end) setRange(range.first, end)
                }
                delay(10)
            }
        }
        playbackJob?.start()
    }

    // Playback state 1 is the idle state
    override fun isPrepared(): Boolean = player?.let { it.playbackState != Player.STATE_IDLE } == true

    override fun setDataSource(uri: Uri) {
        val message = "prepareTrack - ${uri.path}"
        Log.d("ExoAudioPlayer", message)
        LoggerHolder.logger?.log("ExoAudioPlayer", message)
        doInPlayerScope {
            val mediaItemBuilder = MediaItem.Builder()
            mediaItemBuilder.setUri(uri)
            val mediaSource =
                mediaSourceFactory.createMediaSource(mediaItemBuilder.build())
            // An existing player gets its items replaced, position reset to 0 and is prepared
            // again.
            player?.apply {
                clearMediaItems()
                setMediaSources(listOf(mediaSource), true)
                seekTo(0)
                prepare()
            } ?: ExoPlayer.Builder(context).build().apply {
                prepare()
                clearMediaItems()
                setMediaSources(listOf(mediaSource), true)
            }.also { player = it }
        }
    }

    /**
     * Each call returns before action runs; actions run on the main thread in the order posted.
     */
    private fun doInPlayerScope(action: () -> Unit) {
        if (coroutineScope == null) {
            coroutineScope = MainScope()
        }
        coroutineScope?.launch { action() }
    }

    override fun setRange(startMs: Long, endMs: Long) {
        Log.d("ExoAudioPlayer", "play")
        LoggerHolder.logger?.log("ExoAudioPlayer", "play")
        // An endMs of 0 or less keeps any earlier range; playback still seeks to startMs with
        // repeat-all.
        if (endMs > 0) pendingRange = LongRange(startMs, endMs)
        doInPlayerScope {
            player?.apply {
                // repeat all
                repeatMode = Player.REPEAT_MODE_ALL
                seekTo(startMs)
                playWhenReady = true
            }
        }
        // Starts the poller if none is running, even when no listener has been set yet.
        if (playbackJob?.isActive != true) startProgressJob()
    }

    /**
     * Unlike setRange, leaves pendingRange as it is, so an active range still loops.
     */
    override fun seekPrecise(positionMs: Long, repeatEnabled: Boolean) {
        Log.d("ExoAudioPlayer", "play")
        LoggerHolder.logger?.log("ExoAudioPlayer", "play")
        doInPlayerScope {
            player?.apply {
                // repeat all or repeat off
                repeatMode = if (repeatEnabled) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
                seekTo(positionMs)
                playWhenReady = true
            }
        }
    }

    /**
     * stop true fully stops the player, false only pauses; either way it returns to the default
     * position and the range is dropped.
     */
    override fun setLooping(stop: Boolean) {
        val message = "reset(stop=$stop)"
        Log.d("ExoAudioPlayer", message)
        LoggerHolder.logger?.log("ExoAudioPlayer", message)
        doInPlayerScope {
            player?.apply {
                if (stop) this.stop()
                else playWhenReady = false
                seekToDefaultPosition()
            }
        }
        // Cleared at once, before the posted action runs, so the poller stops looping right away.
        pendingRange = null
    }

    override fun setPitch(pitch: Float) {
        doInPlayerScope {
            player?.apply {
                // Speed stays at 1; only pitch changes.
                playbackParameters = PlaybackParameters(1f, pitch)
            }
        }
    }

    override fun pause() {
        Log.d("ExoAudioPlayer", "pause")
        LoggerHolder.logger?.log("ExoAudioPlayer", "pause")
        doInPlayerScope {
            player?.apply {
                playWhenReady = false
            }
        }
    }

    override fun release() {
        Log.d("ExoAudioPlayer", "release")
        LoggerHolder.logger?.log("ExoAudioPlayer", "release")
        doInPlayerScope {
            // Runs as a posted action, so calls posted before release still reach the player.
            onPositionChanged = null
            playbackJob?.cancel()
            playbackJob = null
            player?.release()
            player = null
            // Cancelling the scope this action runs in does not stop the next line; a later
            // doInPlayerScope call makes a new scope.
            coroutineScope?.cancel()
            coroutineScope = null
        }
    }

    override fun isPlaying(): Boolean = player?.isPlaying == true

    /**
     * Only sets repeat mode to all; playback state and position are left as they are.
     */
    override fun stop() {
        doInPlayerScope {
            // repeat all
            player?.apply { repeatMode = Player.REPEAT_MODE_ALL }
        }
    }

    override fun seekTo(positionMs: Long) {
        doInPlayerScope {
            player?.apply { seekTo(positionMs) }
        }
    }

    override fun setVolume(volume: Float) {
        doInPlayerScope {
            player?.apply {
                this.volume = volume
            }
        }
    }
}
