/*
 * Holds one pooled VideoPlayer and turns UI requests into player calls, reporting results back
 * through LiveData. preparePlayer must run first: it acquires a player at a 9:16 size if none is
 * held, then attaches surface, listener and volume only once the player reports isInitialized.
 * setPlaying, setVideoRanges and setVideoVolume check that flag and otherwise log a warning and
 * post false to playingState, while release hands the player back to the pool.
 */
package app.captions2

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.Range
import android.view.SurfaceHolder
import androidx.lifecycle.MutableLiveData
import app.effects.pool.EffectError
import app.effects.pool.EffectRendererPool
import app.effects.pool.PlayState
import app.effects.pool.VideoPlayer
import app.video.resolution.VideoRecordRange
import app.gl2.SizeInfo
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import effects.TimelineEffect
import kotlinx.coroutines.flow.MutableStateFlow
import logging.LoggerHolder
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider

class PlayerStateHelper(
    private val playerFactory: EffectRendererPool,
    private val stateProvider: ResolutionProvider,
    private val aspectCalculator: ResolutionCalculator,
) {
    /**
     * Last position reported through onPositionChanged; setPlaying compares it with
     * playRange.upper to decide whether to rewind first.
     */
    private var currentPositionMs = 0

    private var positionListener: (Int) -> Unit = DefaultPositionListener

    internal val playerPositionFlow: MutableStateFlow<Long> = MutableStateFlow(0L)

    /**
     * Set by playRange(start, end, ...) to start..end minus 120; null means setPlaying never
     * rewinds.
     */
    internal var playRange: Range<Int>? = null

    internal var repeat = false

    /**
     * Bound to the main looper, so PlayerStateCallback receives position messages on the main
     * thread whatever thread the player reports from.
     */
    private val handler = Handler(
        Looper.getMainLooper(),
        PlayerStateCallback(this)
    )

    /**
     * Null until preparePlayer acquires one and again after release; it stays set even when the
     * acquired player is not initialized.
     */
    var player: VideoPlayer? = null
        private set

    /**
     * Written only with postValue, which may be called off the main thread and delivers to
     * observers on it.
     */
    val playingState = MutableLiveData(false)

    val viewPortParams = MutableLiveData<PlayerViewPortParams>()

    private val playerListener = object : VideoPlayer.FrameListener {
        override fun onPlayStateChanged(state: PlayState) {
            // Only FINISHED changes anything here; other play states leave playingState as it is.
            if (state == PlayState.FINISHED) {
                Log.d(TAG, "Video playback finished")
                LoggerHolder.logger?.log(TAG, "Video playback finished")
                playingState.postValue(false)
            }
        }

        override fun onViewportChanged(viewport: SizeInfo) {
            viewPortParams.postValue(
                PlayerViewPortParams(
                    viewPort = viewport, playerPositionMs = playerPositionFlow.value
                )
            )
        }

        override fun onDurationsChanged(durationsMs: List<LongRange>) = Unit

        override fun onError(error: EffectError) {
            val message = "Playback error: $error"
            Log.w(TAG, message, null)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun onPositionChanged(position: Int) {
            currentPositionMs = position
            positionListener.invoke(position)
            // Dropping queued messages first leaves at most one pending position, so a slow main
            // thread handles only the newest; the position travels in arg1 with what 0.
            handler.removeCallbacksAndMessages(null)
            handler.sendMessage(Message.obtain(handler, 0, position, 0))
        }

        override fun onFrame(bitmap: Bitmap) = Unit
    }

    /**
     * Pauses, then sizes the player from the record resolution and the settings' aspect ratio;
     * with no player the size is still computed but nothing is paused or resized.
     */
    fun applySettings(settings: AspectSettings) {
        val message = "Apply settings = $settings"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        player?.pause()
        val aspect = stateProvider.getRecordResolution()
        val size = aspectCalculator.sizeFor(aspect, settings.aspectRatio)
        this.player?.resize(size)
    }

    fun setPlaying(isPlaying: Boolean, isRepeat: Boolean) {
        val playRange = playRange
        if (player?.isInitialized == true) {
            val preparedPlayer = requireNotNull(player)
            if (isPlaying) {
                // Restarts from the range start when the last position already reached the trimmed
                // end: range 1000..4880 and position 4900 seek to 1000 before play, while position
                // 3000 resumes in place.
                if (playRange != null && currentPositionMs >= playRange.upper) {
                    player?.seek(playRange.lower, true)
                }
                player?.play(isRepeat)
            } else {
                preparedPlayer.pause()
            }
            playingState.postValue(isPlaying)
        } else {
            // Posts false even for a play request, since nothing can run without an initialized
            // player.
            playingState.postValue(false)
            Log.w(TAG, "Cannot interact with player: not prepared!", null)
            LoggerHolder.logger?.log(TAG, "Cannot interact with player: not prepared!")
        }
    }

    fun playRange(start: Long, end: Long, isRepeat: Boolean) {
        // Truncates both ends to Int and pulls the end 120 in, e.g. 1000 and 5000 give 1000..4880;
        // android.util.Range throws IllegalArgumentException when end - 120 falls below start.
        playRange = Range(start.toInt(), end.toInt() - 120)
        repeat = isRepeat
        val message = "playRange = $playRange, repeat = $repeat"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        player?.pause()
        player?.seek(start.toInt(), true)
        setPlaying(true, false)
    }

    fun preparePlayer(holder: SurfaceHolder?, settings: AspectSettings?) {
        // Reuses the held player; only when none is held does it acquire a new one at the 9:16
        // size for the record resolution and store it.
        val player = player ?: playerFactory.acquire(
            aspectCalculator.sizeFor(
                stateProvider.getRecordResolution(), EditorAspectSettings._9_16.aspectRatio
            )
        ).also { player = it }
        if (player.isInitialized) {
            Log.d(TAG, "Player prepared")
            LoggerHolder.logger?.log(TAG, "Player prepared")
            player.setSurface(holder)
            player.setCallback(playerListener)
            player.setVolume(1f)
            if (settings != null) {
                applySettings(settings)
            }
        } else {
            Log.w(TAG, "Cannot prepare state: Player is not prepared", null)
            LoggerHolder.logger?.log(TAG, "Cannot prepare state: Player is not prepared")
        }
    }

    /** Stops the playback: the player (if one was acquired) pauses. */
    fun stop() {
        player?.pause()
        playingState.postValue(false)
    }

    /** Gives the player back to the pool; a later preparePlayer acquires one again. */
    fun release() {
        // Clearing the field before giving the player back makes a second release return early
        // instead of releasing it twice.
        val player = player ?: return
        this.player = null
        playerFactory.release(player)
    }

    fun setMusicEffects(musicEffects: List<TimelineEffect>) {
        val message = "setMusicEffects, count = ${musicEffects.size}"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        // Unlike the other setters, this forwards without checking isInitialized and does nothing
        // when no player is held.
        player?.setMusicEffects(musicEffects)
    }

    fun setVideoRanges(positionMs: Int, newRanges: List<VideoRecordRange>) {
        val message = "setVideoRanges count = ${newRanges.size}, seekPositionMs = $positionMs"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        if (player?.isInitialized == true) {
            requireNotNull(player).setVideoRanges(positionMs, newRanges)
        } else {
            playingState.postValue(false)
            Log.w(TAG, "Cannot interact with player: not prepared!", null)
            LoggerHolder.logger?.log(TAG, "Cannot interact with player: not prepared!")
        }
    }

    fun setVideoVolume(volume: Float) {
        val message = "setVideoVolume = $volume"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        if (player?.isInitialized == true) {
            requireNotNull(player).setVolume(volume)
        } else {
            playingState.postValue(false)
            Log.w(TAG, "Cannot interact with player: not prepared!", null)
            LoggerHolder.logger?.log(TAG, "Cannot interact with player: not prepared!")
        }
    }

    class PlayerViewPortParams(val viewPort: SizeInfo?, val playerPositionMs: Long) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PlayerViewPortParams) return false

            if (viewPort != other.viewPort) return false
            if (playerPositionMs != other.playerPositionMs) return false

            return true
        }

        override fun hashCode(): Int {
            var result = viewPort?.hashCode() ?: 0
            result = 31 * result + playerPositionMs.hashCode()
            return result
        }

        override fun toString(): String {
            return "PlayerViewPortParams(viewPort=$viewPort, playerPositionMs=$playerPositionMs)"
        }
    }

    companion object {
        private const val TAG = "VEV2PlayerStateHelper"

        object DefaultPositionListener : Function1<Int, Unit> {
            override fun invoke(position: Int) = Unit
        }
    }
}
