/*
 * Runs a render thread that draws decoded video frames with effects through OpenGL ES 2.
 * onLooperStart makes a small offscreen EGL surface current, builds the mask renderer and effects
 * drawer at drawSize, and registers this thread with VideoPlayer2 as its decoder sink and progress
 * listener. Each decode request from the player is kept in pendingSource and drawn by renderFrame,
 * which works out the timeline position from the current clip, sends the request to the drawer and
 * swaps the output surface. Surface events are posted as messages to RenderHandler. release shuts
 * the player down before quitting the looper, and onLooperExit then frees the GL objects.
 */
package app.player

import android.content.Context
import android.opengl.GLES20
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import app.analytics.sender.FenriroLicense
import app.core.ext.replaceContents
import crop.BitmapOverlaySource
import crop.Inset
import crop.ResourceBitmapSource
import app.effects.model.EffectStack
import app.effects.model.SpeedTimedEffect
import app.effects.model.TimedEffect
import app.effects.model.VisualTimedEffect
import app.effects.pool.EffectError
import app.effects.pool.PlayState
import app.effects.pool.ScaleType
import app.effects.pool.VideoPlayer
import app.effects2.EffectRegistry
import app.effects7.MaskRenderer as EffectPlayer2
import app.effects7.EffectsSettings
import app.effects7.GLEffectsDrawer
import app.dispatch.EffectLoadListener as PathListener
import app.gl2.EglCore
import app.gl2.GlUtils
import app.gl2.OffscreenSurface
import app.gl2.SizeInfo
import app.gl2.SurfaceOutput
import app.media5.Releasable
import app.player.VideoDecoder.DecodeRequest
import app.util2.addWatermark
import app.video.util.SegmentIndex
import logging.LoggerHolder
import java.util.Stack
import java.util.UUID
import java.util.concurrent.CountDownLatch
import worker.WorkerThread

/**
 * Thread that renders video frames with effects
 */
class VideoPlayerThread(
    private val maskFactory: EffectsSettings,
    val durationHelper: SegmentIndex,
    private val context: Context,
    val playerWrapper: VideoPlayer2,
    var drawSize: Size
) : WorkerThread<RenderHandler>("VideoPlayerThread"), Releasable {

    /**
     * Latest request received from the decoder
     */
    private var pendingSource: DecodeRequest? = null
    /**
     * Receives the effect load start and finish events forwarded by pathCallback; release clears
     * it.
     */
    var pathListener: VideoPlayer.PlayerListener? = null
    /**
     * renderFrame draws nothing while this is null; onLooperExit releases it.
     */
    var glSurface: SurfaceOutput? = null

    /**
     * EGL support
     */
    var eglCore: EglCore? = null
    /**
     * A 32x32 offscreen surface is made current in onLooperStart, so GL calls have a context
     * before any output surface exists.
     */
    var windowSurface: OffscreenSurface? = null

    /**
     * Compositor
     */
    var effectPlayer: EffectPlayer2? = null
    /**
     * Created in onLooperStart; all drawing goes through it, so the null-safe calls made before
     * then draw nothing.
     */
    var frameRenderer: GLEffectsDrawer? = null
    /**
     * updateViewport reads viewWidth and viewHeight; while both are 0, fitScreen computes a scale
     * of 0 and a zero-size viewport.
     */
    var viewWidth: Int = 0
    var viewHeight: Int = 0

    var playerListener: VideoPlayer.FrameListener? = null
    /**
     * Every renderFrame call in this class passes this as the viewport; updateViewport overwrites
     * its offsets and size in place.
     */
    val outputSize = SizeInfo(drawSize)

    /**
     * Selects the branch in updateViewport.
     */
    var scaleMode = ScaleType.FIT_SCREEN_HEIGHT

    /**
     * setEffects refills these lists with replaceContents and never reassigns them; pendingFilters
     * is the list object given to GLEffectsDrawer.create.
     */
    private val pendingEffects = ArrayList<SpeedTimedEffect>()
    val pendingDrawables = ArrayList<VisualTimedEffect>()
    val pendingFilters = ArrayList<VisualTimedEffect>()
    /**
     * isAllowed checks visual and speed effects against these provider classes.
     */
    private val visualEffectProviders = EffectRegistry.createEnabledFxProviders(context, EffectRegistry.visualEffectNames)
    private val speedEffectProviders = EffectRegistry.createSpeedProviders(context)
    private val wrapperCallback = object : VideoPlayer2.PlayerCallbacks {
        override fun onError(error: EffectError) {
            playerListener?.onError(error)
        }

        override fun onPlayStateChanged(state: PlayState) {
            playerListener?.onPlayStateChanged(state)
            // When playback finishes, one more frame is drawn with progress notification, so
            // listeners receive the final position.
            if (state == PlayState.FINISHED) {
                renderFrame(isInverse = false, offscreen = true, viewport = outputSize, notifyProgress = true)
            }
        }
    }

    private val sourceCallback = object : VideoDecoder {
        override fun decode(request: DecodeRequest) {
            // A new request replaces any earlier one, so only the latest request is drawn; flush
            // keeps it.
            pendingSource = request
            renderFrame(0, false, true, outputSize, true)
        }

        override fun flush() {
        }
    }
    val glHandlerListener = object : GLEffectsDrawer.EffectErrorListener {
        // Turns the drawer's effect UUID into an EffectError for the player listener.
        override fun onEffectError(errorUid: UUID) {
            playerListener?.onError(EffectError.Effects(errorUid))
        }
    }
    val pathCallback: PathListener = object : PathListener {
        override fun onEffectLoadStarted(path: String) {
            pathListener?.onEffectLoadStarted(path)
        }

        override fun onEffectLoaded(path: String) {
            pathListener?.onEffectLoaded(path)
        }
    }

    val surfaceCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // Surface events are posted to the handler, so they are handled on this thread's
            // looper and not on the caller's thread.
            val rh = handler as RenderHandler
            rh.sendMessage(rh.obtainMessage(RenderHandler.MSG_SURFACE_CHANGED, width, height))
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            val rh = handler as RenderHandler
            rh.sendMessage(rh.obtainMessage(RenderHandler.MSG_SURFACE_CREATED, holder.surface))
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Blocks the caller until the handler counts down the latch, so the surface is not
            // torn down while this thread may still draw to it. If sendMessage returns false
            // because the looper is exiting, there is no wait, which avoids hanging forever.
            val latch = CountDownLatch(1)
            val rh = handler as RenderHandler
            if (rh.sendMessage(rh.obtainMessage(RenderHandler.MSG_SURFACE_DESTROYED, latch))) {
                latch.await()
            }
        }
    }

    override fun onLooperExit() {
        val msg = "postRunClear"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)

        GlUtils.trace("releaseGl start")

        // Surfaces and renderers are released before eglCore.
        glSurface?.release()
        glSurface = null
        windowSurface?.release()
        windowSurface = null
        effectPlayer?.release()
        effectPlayer = null
        frameRenderer?.release()
        frameRenderer = null
        eglCore?.release()
        eglCore?.releaseCurrent()
        eglCore = null

        // Once the looper has exited, the handler reference is dropped.
        handler = null
    }

    override fun onLooperStart() {
        val msg = "preRunInit, optimal video size = $drawSize"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)

        // No shared context is passed.
        eglCore = EglCore(null, 2)
        windowSurface = OffscreenSurface(eglCore!!, 32, 32)
        windowSurface!!.makeCurrent()

        // Depth, culling and blending are turned off for plain 2D compositing, and the clear color
        // is transparent black.
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_BLEND)

        GLES20.glClearColor(0f, 0f, 0f, 0f)

        GlUtils.clearGlError()

        GlUtils.trace("prepareGl")
        // The mask renderer and drawer are sized to drawSize, the video size, not to the view.
        effectPlayer = maskFactory.createMaskRenderer(
            drawSize.width,
            drawSize.height
        )

        frameRenderer = GLEffectsDrawer.create(
            drawSize.width,
            drawSize.height,
            durationHelper,
            requireNotNull(effectPlayer),
            null,
            pendingFilters
        ).apply {
            errorListener = glHandlerListener
        }

        frameRenderer!!.maskEffect?.setCallback(pathCallback)

        // initialize installs the decoder sink first; the progress listener and the size follow.
        playerWrapper.initialize(sourceCallback)
        playerWrapper.setProgressListener(wrapperCallback)
        playerWrapper.setSize(drawSize)
    }

    /**
     * Draws the current clip position for the pending decode request
     */
    fun renderFrame(
        isMirror: Int = 0,
        isInverse: Boolean,
        offscreen: Boolean,
        viewport: SizeInfo,
        notifyProgress: Boolean = false
    ) {
        // Without a surface, a decode request or a current clip, the method returns before ticking
        // the timeline or drawing.
        val surface = glSurface ?: return
        val decoderRequest = pendingSource ?: return
        val clip = playerWrapper.clip ?: return
        // Adds the total that sumBefore gives for clip.width to clip.height; for example, 4000
        // plus 1500 gives a pts of 5500, and a time of 5.5 on the next line.
        val pts = durationHelper.sumBefore(clip.width) + clip.height

        playerWrapper.onTimelineTick(pts)
        if (notifyProgress) {
            playerListener?.onPositionChanged(pts)
        }

        val time = ((durationHelper.sumBefore(clip.width) + clip.height) / 1000.0).toFloat()
        // Seek requests draw at a position, while buffer requests give the drawer raw data with
        // its timestamps.
        when (decoderRequest) {
            is DecodeRequest.SeekRequest -> {
                frameRenderer?.drawFrame(
                    time,
                    decoderRequest.positionMs,
                    clip,
                    viewport,
                    decoderRequest.params,
                    isMirror,
                    isInverse
                )
            }

            is DecodeRequest.BufferRequest -> {
                frameRenderer?.drawWithBuffer(
                    time,
                    decoderRequest.params,
                    decoderRequest.timestamps,
                    decoderRequest.data,
                    clip,
                    viewport,
                    isMirror,
                    isInverse
                )
            }
        }
        // Only offscreen draws are presented, stamped with the current monotonic time in
        // nanoseconds.
        if (offscreen) {
            surface.setPresentationTime(System.nanoTime())
            surface.swapBuffers()
        }
    }

    /**
     * Keeps only the effects the providers support, adds a watermark when the license
     * requires it and redraws the frame
     */
    fun setEffects(effectStack: EffectStack) {
        fun isAllowed(timedEffect: TimedEffect<*>): Boolean {
            // Type 1 is checked against the visual providers, type 3 against the speed providers,
            // and any other type passes. Matching compares exact classes, so a subclass of a
            // provider class is dropped.
            when (timedEffect.drawable.type) {
                1 -> {
                    return visualEffectProviders.any { it.clazz == timedEffect.drawable.javaClass }
                }

                3 -> {
                    return speedEffectProviders.any { it.clazz == timedEffect.drawable.javaClass }
                }

                else -> return true
            }
        }

        // Only the speed and visual stacks are filtered; the autocut stack is used as given.
        val filtered = EffectStack(
            speedStack = Stack<SpeedTimedEffect>().apply {
                effectStack.speedStack.forEach {
                    if (isAllowed(it)) {
                        add(it)
                    }
                }
            },
            visualStack = Stack<VisualTimedEffect>().apply {
                effectStack.visualStack.forEach {
                    if (isAllowed(it)) {
                        add(it)
                    }
                }
            },
            autocutStack = effectStack.autocutStack
        )

        // A watermark is added unless licenseInfo exists and reports supportsPlaybackApi as true;
        // a null licenseInfo also gets the watermark.
        val withWatermark = if (FenriroLicense.licenseInfo?.supportsPlaybackApi != true) {
            filtered.addWatermark(
                BitmapOverlaySource(ResourceBitmapSource(context)),
                Inset.Unspecified.INSTANCE
            )
        } else {
            filtered
        }

        // The stored lists are refilled before the drawer and the player are updated, and the
        // frame is then redrawn without progress notification.
        pendingEffects.replaceContents(withWatermark.speedStack)
        pendingDrawables.replaceContents(withWatermark.visualStack)
        pendingFilters.replaceContents(withWatermark.autocutStack)

        frameRenderer?.setEffects(withWatermark.visualStack, withWatermark.autocutStack)
        playerWrapper.setOverlays(pendingEffects)

        renderFrame(0, false, true, outputSize)
    }

    fun updateViewport() {
        fun fitScreen(surfaceW: Int, surfaceH: Int, videoW: Int, videoH: Int) {
            // Scales uniformly to fit inside the surface and centers the result. For a 1080x1920
            // surface and a 1920x1080 video, the scale is min(0.5625, 1.78) = 0.5625, which gives
            // 1080x608 at offset (0, 656).
            val resultScale = Math.min(surfaceW.toFloat() / videoW, surfaceH.toFloat() / videoH)
            val newVideoWidth = videoW * resultScale
            val newVideoHeight = videoH * resultScale

            outputSize.offsetX = Math.round(surfaceW / 2f - newVideoWidth / 2f)
            outputSize.offsetY = Math.round(surfaceH / 2f - newVideoHeight / 2f)
            outputSize.width = Math.round(newVideoWidth)
            outputSize.height = Math.round(newVideoHeight)
        }

        fun fitWidthForVertical(surfaceW: Int, surfaceH: Int, videoW: Int, videoH: Int) {
            // Scales to the full surface height and centers horizontally; a wider result gets a
            // negative offsetX. For a 1080x1920 surface and a 720x1440 video, the scale is 1.333,
            // which gives width 960 and offsetX 60.
            val scale = surfaceH / videoH.toFloat()
            val newWidth = videoW * scale

            val newOffsetX = Math.round(surfaceW / 2f - newWidth / 2f)
            val newOffsetY = 0

            outputSize.offsetX = newOffsetX
            outputSize.offsetY = newOffsetY
            outputSize.width = Math.round(newWidth)
            outputSize.height = surfaceH
        }

        val videoRatio = drawSize.width.toDouble() / drawSize.height
        // Because 0.5625 equals 9/16, FIT_SCREEN_HEIGHT and FIT_SCREEN_WIDTH choose the same way.
        // A video at exactly 9:16 is not greater than the ratio, so it takes fitWidthForVertical.
        val offscreenRatio = 9.0 / 16

        when (scaleMode) {
            ScaleType.FIT_SCREEN_HEIGHT -> when {
                videoRatio > offscreenRatio -> {
                    fitScreen(
                        viewWidth,
                        viewHeight,
                        drawSize.width,
                        drawSize.height
                    )
                }

                else -> {
                    fitWidthForVertical(
                        viewWidth,
                        viewHeight,
                        drawSize.width,
                        drawSize.height
                    )
                }
            }

            ScaleType.FIT_SCREEN_WIDTH -> when {
                videoRatio > 0.5625 -> {
                    fitScreen(
                        viewWidth,
                        viewHeight,
                        drawSize.width,
                        drawSize.height
                    )
                }

                else -> {
                    fitWidthForVertical(
                        viewWidth,
                        viewHeight,
                        drawSize.width,
                        drawSize.height
                    )
                }
            }

            // CENTER_INSIDE always letterboxes, whatever the video ratio.
            ScaleType.CENTER_INSIDE -> {
                fitScreen(
                    viewWidth,
                    viewHeight,
                    drawSize.width,
                    drawSize.height
                )
            }
        }

        // Listeners are told only after outputSize has been updated.
        playerListener?.onViewportChanged(outputSize)
    }

    /**
     * Drops the listeners and lets the player shut this thread down
     */
    override fun release() {
        val msg = "Release"
        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)

        pathListener = null
        playerListener = null
        // quitLooper runs in the player's release callback, so the GL teardown in onLooperExit
        // happens after the player has been released.
        playerWrapper.release {
            quitLooper()
        }
    }

    override fun createHandler(): RenderHandler {
        return RenderHandler(this)
    }

    companion object {
        private const val TAG = "VideoPlayerThread"

        init {
            try {
                // Runs once when the class is initialized; a load failure is logged and swallowed,
                // so the class still loads.
                System.loadLibrary("native-ve-sdk")
            } catch (e: Throwable) {
                val msg = "Cannot load native library"
                Log.e(TAG, msg, null)
                LoggerHolder.logger?.log(TAG, msg)
            }
        }
    }
}
