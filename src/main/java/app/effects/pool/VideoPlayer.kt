package app.effects.pool

import android.graphics.Bitmap
import android.util.Size
import android.view.SurfaceHolder
import app.dispatch.EffectLoadListener
import app.effects.model.EffectStack
import app.gl2.SizeInfo
import app.video.resolution.VideoRecordRange
import effects.TimelineEffect

/**
 * A player of the editor's clips with their effects and music, lent out by [EffectRendererPool]:
 * initialized at the size of its first screen, resized for the next, destroyed with the pool.
 */
interface VideoPlayer {
    val isInitialized: Boolean

    fun initialize(size: Size)

    fun resize(size: Size)

    fun play(repeat: Boolean)

    fun pause()

    fun seek(timeMs: Int, doPlay: Boolean)

    /** The clips to play; repeatFrom -1 plays them once. */
    fun setVideoRanges(repeatFrom: Int, ranges: List<VideoRecordRange>)

    fun setEffects(effects: EffectStack)

    fun setMusicEffects(effects: List<TimelineEffect>)

    fun setListener(listener: PlayerListener?)

    fun setAudioEnabled(enabled: Boolean)

    fun setScaleType(scaleType: ScaleType)

    fun setSurface(holder: SurfaceHolder?)

    fun setVolume(volume: Float)

    fun setCallback(callback: FrameListener?)

    /** Draws the current frame again and hands it to the callback's onFrame. */
    fun captureFrame()

    /** With wait, returns once the player's thread has ended. */
    fun destroy(wait: Boolean)

    /** Hears the player's state: the AR effects its mask renderer starts and ends loading. */
    interface PlayerListener : EffectLoadListener

    /** Hears the frames the player draws, and its state, position, durations and viewport. */
    interface FrameListener {
        fun onPlayStateChanged(playState: PlayState)

        fun onPositionChanged(msec: Int)

        fun onDurationsChanged(ranges: List<LongRange>)

        fun onViewportChanged(size: SizeInfo)

        fun onError(error: EffectError)

        fun onFrame(frame: Bitmap)
    }
}
