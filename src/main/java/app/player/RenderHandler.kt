package app.player

import android.graphics.Bitmap
import android.opengl.GLES20
import android.os.Message
import android.util.Log
import android.util.Size
import android.view.Surface
import app.dispatch.IntensityControl
import app.effects.pool.VideoPlayer as PoolVideoPlayer
import app.effects7.GLEffectsDrawer
import app.gl2.FrameBuffer
import app.gl2.SizeInfo
import app.gl2.SurfaceOutput
import logging.LoggerHolder
import worker.WeakHandler
import app.effects.pool.ScaleType as PlayerScaleType
import app.video.resolution.VideoRecordRange
import app.effects.model.EffectStack as Effects
import effects.TimelineEffect as MusicEffect
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import kotlin.math.min

/**
 * Handler for VideoPlayer thread.  Used for messages sent from the UI thread to the VideoPlayer
 * thread.
 */
class RenderHandler(renderThread: VideoPlayerThread) : WeakHandler<VideoPlayerThread>(renderThread) {
    companion object {
        private const val TAG = "VideoPlayerThread"

        /**
         * The output Surface has been created.
         */
        const val MSG_SURFACE_CREATED: Int = 2

        /**
         * The size of the output surface has changed.
         */
        const val MSG_SURFACE_CHANGED: Int = 3

        /**
         * The output surface is about to be destroyed.
         */
        const val MSG_SURFACE_DESTROYED: Int = 4

        /**
         * The size of the video has changed.
         */
        const val MSG_SET_SIZE: Int = 6

        /**
         * This sets the FrameCallback from the application
         */
        const val MSG_SET_FRAME_CALLBACK: Int = 10

        /**
         * This sets the range of video file(s) to play
         */
        const val MSG_SET_VIDEO_RANGE: Int = 11

        /**
         * This starts playback, rewinding first if it is already playing
         */
        const val MSG_PLAY: Int = 12

        /**
         * This pauses a media player if it is running
         */
        const val MSG_PAUSE: Int = 13

        /**
         * Message for seek, used when seeking in video
         */
        const val MSG_SEEK: Int = 14

        /**
         * This sets the volume level
         */
        const val MSG_SET_VOLUME: Int = 15

        /**
         * This sets the scale type
         */
        const val MSG_SET_SCALE: Int = 18

        /**
         * This is used to shutdown playback.
         */
        const val MSG_RELEASE: Int = 1

        /**
         * This is used to apply effect list to the video player
         */
        const val MSG_APPLY_EFFECTS: Int = 30

        /**
         * This is used to remove effects
         */
        const val MSG_REMOVE_EFFECTS: Int = 31

        /**
         * This is used to set the mute flag
         */
        const val MSG_SET_MUTE: Int = 32

        /**
         * This enables or disables mask blending
         */
        const val MSG_SET_MASK: Int = 33

        /**
         * This is set the player listener
         */
        const val MSG_SET_LISTENER: Int = 34

        /**
         * This is used to set the effect intensity to the video player
         */
        const val MSG_SET_INTENSITY: Int = 45

        /**
         * This sets the music effect
         */
        const val MSG_SET_MUSIC_EFFECT: Int = 51

        /**
         * This sets the list of music effects
         */
        const val MSG_SET_EFFECTS: Int = 50

        /**
         * This is used to request a frame capture
         */
        const val MSG_CAPTURE_FRAME: Int = 60
    }

    override fun handleMessage(msg: Message) {
        // Without an owner the message is ignored.
        val handler = owner ?: return
        when (msg.what) {
            MSG_SURFACE_CREATED -> {
                val surface = msg.obj as Surface
                "handleSurfaceCreated".let {
                    Log.d(TAG, it)
                    LoggerHolder.logger?.log(TAG, it)
                }
                // The previous output surface is released before it is replaced, so a second
                // create does not leave it open.
                handler.glSurface?.release()
                // An invalid Surface leaves glSurface null.
                handler.glSurface = if (surface.isValid) SurfaceOutput(handler.eglCore, surface, false) else null

                // Make the new surface current, or fall back to the window surface if it is invalid
                (handler.glSurface ?: handler.windowSurface)?.makeCurrent()
            }

            MSG_SURFACE_CHANGED -> {
                val w = msg.arg1
                val h = msg.arg2
                ("handleSurfaceChanged with w = $w, height = $h").let {
                    Log.d(TAG, it)
                    LoggerHolder.logger?.log(TAG, it)
                }

                handler.viewWidth = w
                handler.viewHeight = h
                handler.updateViewport()
                // Redraw the current frame twice after the size change
                for (i in 0 until 2) {
                    handler.renderFrame(0, false, true, handler.outputSize, true)
                }
            }

            MSG_SURFACE_DESTROYED -> {
                // The sender waits on this latch; it ends only after the GL surface is released
                // and the window surface is current. If anything here throws, countDown is never
                // reached and the sender keeps waiting.
                val latch = msg.obj as CountDownLatch
                ("handleSurfaceDestroyed, release surface = ${handler.glSurface}").let {
                    Log.d(TAG, it)
                    LoggerHolder.logger?.log(TAG, it)
                }
                // The effect is unloaded while its surface still exists.
                handler.frameRenderer?.let { it.maskEffect?.unloadEffect() }
                handler.glSurface?.release()
                handler.glSurface = null
                handler.windowSurface?.makeCurrent()
                latch.countDown()
            }

            MSG_SET_SIZE -> {
                val size = msg.obj as Size
                // The renderer is rebuilt only when the size really changes; the same size does
                // nothing.
                if (handler.drawSize != size) {
                    handler.drawSize = size
                    // The old renderer is released before one is made for the new size.
                    handler.frameRenderer?.release()
                    // Throws IllegalArgumentException if there is no effect player yet.
                    val player = requireNotNull(handler.effectPlayer)
                    // The effect player gets the shorter side, e.g. 1080x1920 gives 1080.
                    player.setMaxResolution(min(handler.drawSize.width, handler.drawSize.height))
                    val durationHelper = handler.durationHelper
                    val drawables = handler.pendingDrawables
                    val filters = handler.pendingFilters
                    val renderer = GLEffectsDrawer.create(
                        handler.drawSize.width,
                        handler.drawSize.height,
                        durationHelper,
                        player,
                        drawables,
                        filters,
                    )
                    renderer.errorListener = handler.glHandlerListener

                    renderer.maskEffect?.setCallback(handler.pathCallback)
                    handler.frameRenderer = renderer
                    handler.playerWrapper.setSize(handler.drawSize)
                    handler.updateViewport()
                    handler.renderFrame(0, false, true, handler.outputSize)
                }
            }

            MSG_PLAY -> {
                val loop = msg.arg1 > 0
                val duration = handler.durationHelper
                // Nothing to play while no media ranges are set
                if (duration.total == 0) {
                    return
                }
                // Restart from the beginning if already playing
                if (handler.playerWrapper.isPlaying()) {
                    handler.playerWrapper.rewind()
                }
                handler.playerWrapper.play(loop)
            }

            MSG_PAUSE -> handler.playerWrapper.pause()

            MSG_SEEK -> {
                val position = msg.obj as Int
                // 1000 in arg1 marks a precise seek, as sent by VideoPlayer.seekTo.
                val touch = msg.arg1 == 1000

                val duration = handler.durationHelper
                handler.playerWrapper.setClip(duration.locate(position), touch)
            }

            MSG_SET_VOLUME -> {
                val vol = msg.obj as Float
                handler.playerWrapper.setVolume(vol)
            }

            MSG_SET_SCALE -> {
                val scaleType = msg.obj as PlayerScaleType
                handler.scaleMode = scaleType
                handler.updateViewport()
            }

            MSG_RELEASE -> handler.release()

            MSG_SET_FRAME_CALLBACK -> {
                val listener = msg.obj
                // Any object that is not a FrameListener, null included, clears the listener.
                handler.playerListener = when (listener) {
                    is PoolVideoPlayer.FrameListener -> listener
                    else -> null
                }
            }

            MSG_SET_MASK -> {
                val enabled = msg.obj as Boolean
                handler.frameRenderer?.preview = enabled
            }

            MSG_SET_VIDEO_RANGE -> {
                @Suppress("UNCHECKED_CAST")
                val timeRanges = msg.obj as List<VideoRecordRange>
                val startPosition = msg.arg1

                val duration = handler.durationHelper
                // Durations are set before locate runs on the start position below.
                duration.setDurations(timeRanges)
                // A start position of -1 means none was given
                val listObserver = handler.playerWrapper.buildSegments(
                    timeRanges,
                    if (startPosition != -1) duration.locate(startPosition) else null,
                )
                handler.playerListener?.onDurationsChanged(listObserver)
            }

            MSG_SET_MUTE -> {
                val muted = msg.obj as Boolean
                handler.playerWrapper.setMuted(muted)
            }

            MSG_SET_LISTENER -> {
                // as? turns null or a wrong type into null, which clears pathListener.
                val listener = msg.obj as? PoolVideoPlayer.PlayerListener
                handler.pathListener = listener
            }

            MSG_APPLY_EFFECTS -> handler.setEffects(msg.obj as Effects)
            // Removing is applying an empty Effects, so both paths share applyEffects.
            MSG_REMOVE_EFFECTS -> handler.setEffects(Effects())
            MSG_SET_EFFECTS -> {
                @Suppress("UNCHECKED_CAST")
                val effects = msg.obj as List<MusicEffect>
                handler.playerWrapper.setTracks(effects)
            }

            MSG_SET_MUSIC_EFFECT -> {
                val musicEffect = msg.obj as MusicEffect
                handler.playerWrapper.updateTrack(musicEffect)
            }

            MSG_SET_INTENSITY -> {
                val intensity = msg.obj as Float
                // Only the first effect of type 0 gets the new intensity
                handler.frameRenderer?.let { renderer ->
                    renderer.effects.forEach { item ->
                        if (item.type == 0) {
                            (item.drawable as IntensityControl).setIntensity(intensity)
                            // This return leaves handleMessage, not only the loop.
                            return
                        }
                    }
                }
            }

            MSG_CAPTURE_FRAME -> {
                // Redraw the current frame at the video size
                val width = handler.drawSize.width
                val height = handler.drawSize.height
                // The offscreen framebuffer matches drawSize, so glReadPixels below covers the
                // whole frame.
                val framebuffer = FrameBuffer.create(handler.drawSize.width, handler.drawSize.height)
                val size = SizeInfo(width, height)
                handler.renderFrame(framebuffer.textureId, true, false, size)

                // 4 bytes per RGBA pixel, e.g. 720x1280 needs 3,686,400 bytes.
                val buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN)
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
                framebuffer.release()
                // Copying starts from the first byte.
                buffer.rewind()
                // ARGB_8888 keeps bytes in RGBA order in memory, matching the GL_RGBA read above.
                val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(buffer)
                handler.playerListener?.onFrame(bitmap)
            }

            else -> throw RuntimeException("Unknown message " + msg.what)
        }
    }
}
