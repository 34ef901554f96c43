/*
 * Wraps a render thread as the pool's VideoPlayer. initialize builds a VideoPlayerThread and keeps
 * its RenderHandler, and each later command becomes a Message posted to that handler, so the work
 * runs on that thread in posting order. Until initialize succeeds, and after destroy, the handler
 * is null and commands are dropped without error. play alone waits for an asynchronous license
 * check before it posts. Surfaces are not sent as messages: setSurface registers the thread's
 * surface callback on the holder instead.
 */
package app.player

import android.content.Context
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import app.effects.pool.VideoPlayer as PoolVideoPlayer
import app.effects7.EffectsSettings
import app.analytics.sender.FenriroLicense
import app.analytics.sender.LicenseStateJob
import logging.LoggerHolder
import app.video.util.SegmentIndex
import app.effects.model.EffectStack as Effects
import app.effects.pool.ScaleType as PlayerScaleType
import app.video.resolution.VideoRecordRange
import effects.TimelineEffect as MusicEffect
import effects.TimelineEffect as EditorMusicEffect
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Plays video with effects on a [VideoPlayerThread] and posts every command to its [RenderHandler].
 */
public class DefaultVideoPlayer(
    val effectsSettings: EffectsSettings,
    val segmentIndex: SegmentIndex,
    val playerProvider: PlayerProvider,
    val context: Context,
) : PoolVideoPlayer {

    companion object {
        private const val TAG = "FenriroVideoPlayer"
    }

    /**
     * Both fields are set by initialize and cleared by destroy, and isInitialized needs both of
     * them.
     */
    var playbackThread: VideoPlayerThread? = null
    var handler: RenderHandler? = null

    /**
     * This only warns: missing license info, or info without playback support, is logged and
     * construction goes on.
     */
    init {
        if (FenriroLicense.licenseInfo?.supportsPlaybackApi != true) {
            Log.e(
                "FenriroLicense",
                "!!! THE TOKEN DOES NOT SUPPORT PLAYBACK API!!!",
            )
            LoggerHolder.logger?.log(
                "FenriroLicense",
                "!!! THE TOKEN DOES NOT SUPPORT PLAYBACK API!!!",
            )
        }
    }

    override fun resize(size: Size) {
        "setVideoSize = $size".let {
            Log.d(TAG, it)
            LoggerHolder.logger?.log(TAG, it)
        }
        // The thread rebuilds its renderer only when this size differs from its current draw size,
        // so posting the same size again changes nothing.
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_SET_SIZE, size)) }
    }

    override fun setMusicEffects(effects: List<MusicEffect>) {
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_SET_EFFECTS, effects)) }
    }

    override fun captureFrame() {
        // The thread redraws at the draw size and passes a Bitmap to the FrameListener set by
        // setCallback; if no listener is set, the frame is dropped.
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_CAPTURE_FRAME)) }
    }

    /**
     * Stops the playback thread and, if [wait] is set, waits for it to finish.
     */
    override fun destroy(wait: Boolean) {
        "release".let {
            Log.d(TAG, it)
            LoggerHolder.logger?.log(TAG, it)
        }
        handler?.let {
            // Clears every queued command first, so MSG_RELEASE is the next message the thread
            // handles.
            it.removeCallbacksAndMessages(null)
            it.sendMessage(it.obtainMessage(RenderHandler.MSG_RELEASE))
        }
        if (wait) {
            // Without wait, this method can return while the thread is still releasing.
            playbackThread?.join()
        }
        // Cleared at once, so any call after destroy is ignored even while the thread winds down.
        handler = null
        playbackThread = null
    }

    override fun setAudioEnabled(muted: Boolean) {
        // The flag is forwarded unchanged, and the thread hands it to setMuted.
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_SET_MUTE, muted)) }
    }

    fun setBlendMask(enabled: Boolean) {
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_SET_MASK, enabled)) }
    }

    override fun setScaleType(scaleType: PlayerScaleType) {
        handler?.let {
            it.sendMessage(
                it.obtainMessage(
                    RenderHandler.MSG_SET_SCALE,
                    scaleType,
                ),
            )
        }
    }

    override fun setListener(listener: PoolVideoPlayer.PlayerListener?) {
        handler?.let {
            it.sendMessage(
                it.obtainMessage(
                    RenderHandler.MSG_SET_LISTENER,
                    listener,
                ),
            )
        }
    }

    override fun setVideoRanges(
        seekTotalPositionMs: Int,
        videoRanges: List<VideoRecordRange>,
    ) {
        "setVideoRanges count = ${videoRanges.size}, seekTotalPositionMs = $seekTotalPositionMs".let {
            Log.d(TAG, it)
            LoggerHolder.logger?.log(TAG, it)
        }
        handler?.let {
            // The start position travels in arg1. A value of -1 leaves the start unset; any other
            // value is mapped by the thread to a clip and offset through locate.
            it.sendMessage(
                it.obtainMessage(
                    RenderHandler.MSG_SET_VIDEO_RANGE,
                    seekTotalPositionMs,
                    0,
                    videoRanges,
                ),
            )
        }
    }

    override fun play(repeat: Boolean) {
        "play: repeat = $repeat".let {
            Log.d(TAG, it)
            LoggerHolder.logger?.log(TAG, it)
        }
        // The lambda reads handler when it runs, not now, so a destroy that lands before the check
        // finishes means nothing is posted.
        val action: () -> Unit = {
            handler?.let {
                it.sendMessage(
                    it.obtainMessage(
                        RenderHandler.MSG_PLAY,
                        if (repeat) 1 else 0,
                        0,
                    ),
                )
            }
        }
        val callback = LicenseResultAdapter(action)
        // Playback starts only after the license check succeeds
        synchronized(FenriroLicense::class.java) {
            // The check runs on a coroutine, so MSG_PLAY can reach the thread after a pause or
            // seek sent later. If playback is already running, the thread rewinds first, and it
            // ignores play when the total duration is 0. For example, repeat true becomes arg1 1,
            // which the thread reads as loop.
            GlobalScope.launch { LicenseStateJob(callback).execute() }
        }
    }

    override fun pause() {
        "pause".let {
            Log.d(TAG, it)
            LoggerHolder.logger?.log(TAG, it)
        }
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_PAUSE)) }
    }

    override fun seek(positionMs: Int, precise: Boolean) {
        handler?.let {
            // Drops any seek not yet handled, so only the newest position is processed; scrubbing
            // to 1200 ms and then 1500 ms may handle only 1500.
            it.removeMessages(RenderHandler.MSG_SEEK)
            // precise is encoded as arg1 1000, the value the thread compares against, and the
            // position goes in obj.
            it.sendMessage(it.obtainMessage(RenderHandler.MSG_SEEK, if (precise) 1000 else 0, 0, positionMs))
        }
    }

    override fun setCallback(listener: PoolVideoPlayer.FrameListener?) {
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_SET_FRAME_CALLBACK, listener)) }
    }

    override fun setVolume(volume: Float) {
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_SET_VOLUME, volume)) }
    }

    override val isInitialized: Boolean get() {
        // False before initialize, after destroy, or after a failed initialize that left handler
        // null.
        return playbackThread?.isAlive == true && handler != null
    }

    override fun initialize(size: Size) {
        "prepare = $size".let {
            Log.d(TAG, it)
            LoggerHolder.logger?.log(TAG, it)
        }
        try {
            playbackThread =
                VideoPlayerThread(effectsSettings, segmentIndex, context, playerProvider.getPlayer(), size)
            handler = playbackThread!!.getHandler()
        } catch (t: Throwable) {
            Log.w(TAG, "Error while initializing Video Player", t)
            LoggerHolder.logger?.log(TAG, "Error while initializing Video Player")
        }
    }

    fun setIntensity(intensity: Float) {
        // For example, 1.5 becomes 1.0 and -0.2 becomes 0.0; the thread applies the value only to
        // the first effect of type 0.
        val clamped = intensity.coerceIn(0f, 1f)
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_SET_INTENSITY, clamped)) }
    }

    override fun setEffects(effects: Effects) {
        // When all three stacks are empty, the thread gets MSG_REMOVE_EFFECTS and installs an
        // empty Effects; otherwise it gets copy() of the stack.
        if (effects.visualStack.isEmpty() && effects.speedStack.isEmpty() && effects.autocutStack.isEmpty()) {
            handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_REMOVE_EFFECTS)) }
        } else {
            handler?.let {
                it.sendMessage(
                    it.obtainMessage(
                        RenderHandler.MSG_APPLY_EFFECTS,
                        effects.copy(),
                    ),
                )
            }
        }
    }

    fun setMusicEffect(effect: EditorMusicEffect) {
        handler?.let { it.sendMessage(it.obtainMessage(RenderHandler.MSG_SET_MUSIC_EFFECT, effect)) }
    }

    fun attachSurface(surfaceHolder: SurfaceHolder) {
        // Without a thread the holder gets no callback, so a surface set before initialize is not
        // drawn on until setSurface is called again.
        playbackThread?.let { surfaceHolder.addCallback(it.surfaceCallback) }
    }

    fun removeSurface(surfaceHolder: SurfaceHolder) {
        playbackThread?.let { surfaceHolder.removeCallback(it.surfaceCallback) }
    }

    /** The holder whose surface the thread draws on; null takes the thread off the last one. */
    private var surfaceHolder: SurfaceHolder? = null

    override fun setSurface(holder: SurfaceHolder?) {
        // Detaches the previous holder first, so through setSurface the thread's callback sits on
        // at most one holder.
        surfaceHolder?.let { removeSurface(it) }
        surfaceHolder = holder
        holder?.let { attachSurface(it) }
    }
}
