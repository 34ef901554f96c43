package app.editor

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.effects.ui.MediaPlayerControls
import logging.LoggerHolder
import i40.v0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import z4.l0_2

class ExoAudioPlayer(private val context: Context) : MediaPlayerControls {
    /**
     * Built on first use without locking; it is only read inside doInPlayerScope, which runs on
     * the main dispatcher.
     */
    private val mediaSourceFactory: ProgressiveMediaSource.Factory by lazy(LazyThreadSafetyMode.NONE) {
        val extractorsFactory = m5.k_2()
        synchronized(extractorsFactory) {
            extractorsFactory.a = true
        }
        ProgressiveMediaSource.Factory(
            x4.g_2.a_2(context),
            extractorsFactory
        )
    }
    private var player: z4.l_2? = null
    private var playbackJob: Job? = null
    private var pendingRange: LongRange? = null
    private var lastPosition: Long = 0
    private var onPositionChanged: ((Long) -> Unit)? = null
    private var coroutineScope: CoroutineScope? = MainScope()

    override fun setProgressListener(listener: (Long) -> Unit) {
        onPositionChanged = listener
        startProgressJob()
    }

    private fun startProgressJob() {
        // Polls every 10 ms, reporting lastPosition and, once past the pending range's last value,
        // calling setRange to return to its first.
        playbackJob = CoroutineScope(v0_2.b).launch(start = CoroutineStart.LAZY) {
            var end = Long.MAX_VALUE
            while (isActive && end > 0) {
                val from = lastPosition
                onPositionChanged?.invoke(from)
                val range = pendingRange
                if (range != null) {
                    end = range.last
                    // This job is still active here, so setRange does not start a second progress
                    // job.
                    if (lastPosition > end) setRange(range.first, end)
                }
                delay(10)
            }
        }
        // Started lazily so the job is stored in playbackJob before its loop runs.
        playbackJob?.start()
    }

    // Playback state 1 is the idle state
    override fun isPrepared(): Boolean = (player as l0_2?)?.let { it.playbackState != 1 } == true

    override fun setDataSource(uri: Uri) {
        val message = "prepareTrack - ${uri.path}"
        Log.d("ExoAudioPlayer", message)
        LoggerHolder.logger?.log("ExoAudioPlayer", message)
        // Queued on the main scope, so isPrepared and isPlaying can still see the old state right
        // after this returns.
        doInPlayerScope {
            val mediaItemBuilder = s4.o_2.a_2()
            mediaItemBuilder.b = uri
            val mediaSource =
                mediaSourceFactory.createMediaSource(mediaItemBuilder.a())
            (player as l0_2?)?.apply {
                W()
                J(listOf(mediaSource), true)
                d(0)
                F()
            } ?: z4.l_2.b_2(context).a().apply {
                F()
                W()
                J(listOf(mediaSource), true)
            }.also { player = it }
        }
    }

    private fun doInPlayerScope(action: () -> Unit) {
        // release nulls the scope, so a later call makes a fresh MainScope; with player null,
        // those actions do nothing.
        if (coroutineScope == null) {
            coroutineScope = MainScope()
        }
        coroutineScope?.launch { action() }
    }

    override fun setRange(startMs: Long, endMs: Long) {
        Log.d("ExoAudioPlayer", "play")
        LoggerHolder.logger?.log("ExoAudioPlayer", "play")
        // A range is stored only when endMs > 0; otherwise the previous pendingRange stays.
        if (endMs > 0) pendingRange = LongRange(startMs, endMs)
        doInPlayerScope {
            (player as l0_2?)?.apply {
                // repeat all
                M(2)
                d(startMs)
                K(true)
            }
        }
        // Restarts progress reporting when no job exists or the last one was cancelled, e.g. by
        // release.
        if (playbackJob?.isActive != true) startProgressJob()
    }

    override fun seekPrecise(positionMs: Long, repeatEnabled: Boolean) {
        Log.d("ExoAudioPlayer", "play")
        LoggerHolder.logger?.log("ExoAudioPlayer", "play")
        doInPlayerScope {
            (player as l0_2?)?.apply {
                // repeat all or repeat off
                M(if (repeatEnabled) 2 else 0)
                d(positionMs)
                K(true)
            }
        }
    }

    override fun setLooping(stop: Boolean) {
        val message = "reset(stop=$stop)"
        Log.d("ExoAudioPlayer", message)
        LoggerHolder.logger?.log("ExoAudioPlayer", message)
        doInPlayerScope {
            (player as l0_2?)?.apply {
                if (stop) P()
                else K(false)
                b()
            }
        }
        // Cleared on the caller's thread rather than in the queued action, so the progress loop
        // stops wrapping at once.
        pendingRange = null
    }

    override fun setPitch(pitch: Float) {
        doInPlayerScope {
            (player as l0_2?)?.apply {
                L(s4.t_2(pitch))
            }
        }
    }

    override fun pause() {
        Log.d("ExoAudioPlayer", "pause")
        LoggerHolder.logger?.log("ExoAudioPlayer", "pause")
        doInPlayerScope {
            (player as l0_2?)?.apply {
                K(false)
            }
        }
    }

    override fun release() {
        Log.d("ExoAudioPlayer", "release")
        LoggerHolder.logger?.log("ExoAudioPlayer", "release")
        doInPlayerScope {
            onPositionChanged = null
            playbackJob?.cancel()
            playbackJob = null
            (player as l0_2?)?.G()
            player = null
            // The block has no suspension point, so cancelling its own scope here does not
            // interrupt it.
            coroutineScope?.cancel()
            coroutineScope = null
        }
    }

    override fun isPlaying(): Boolean = (player as l0_2?)?.o() == true

    override fun stop() {
        doInPlayerScope {
            // repeat all
            (player as l0_2?)?.apply { M(2) }
        }
    }

    override fun seekTo(positionMs: Long) {
        doInPlayerScope {
            (player as s4.d_2?)?.apply { d(positionMs) }
        }
    }

    override fun setVolume(volume: Float) {
        doInPlayerScope {
            (player as l0_2?)?.apply {
                O(volume)
            }
        }
    }
}
