/*
 * Runs camera-preview and recording commands on the looper of a RenderThread, which it holds
 * weakly, so that all GL, surface and pipeline state is touched from one thread. The CameraEngine
 * overrides at the end only post messages, and handleMessage dispatches on msg.what and reads or
 * changes fields of the owning RenderThread. MSG_SRC_CREATED has to run before any MSG_CAPTURE,
 * because it creates the previewSurface and SurfaceTexture that each frame uses. A frame goes from
 * the capture source through frameGeometry and the pipeline into outputBuffer, is drawn to the
 * window, and then goes to the record session if one exists.
 */
package com.fenriro.android.sdk.camera

import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.net.Uri
import android.opengl.GLES20
import android.os.Message
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import app.media3.AudioInput
import app.camera.AudioSourceType
import app.camera.CameraEngine
import app.camera.PhotoHandler
import app.camera.PhotoThread
import app.camera.RecordSession
import com.fenriro.sdk.core.lut.LutUtils
import com.fenriro.sdk.core.params.FullImageDataParams
import app.pip2.PipParamsComposition
import filter.LutFilter
import app.gl2.FrameBuffer
import app.gl2.GlUtils
import app.gl2.SurfaceOutput
import app.config.PixelFormat
import logging.LoggerHolder
import app.pictureinpicture.PictureInPictureSourceParams
import worker.WeakHandler
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The owner can be collected at any time, so every handled message first checks it for null.
 */
internal class RenderHandler(thread: RenderThread) : WeakHandler<RenderThread>(thread), CameraEngine {

    /**
     * Bundles the start-recording arguments into one msg.obj. useHevc is fixed at false, so
     * RecordSession always receives false for it.
     */
    class EncodeRequest(val filename: String, val audioParams: AudioSourceType, val speed: Float) {
        val useHevc: Boolean = false
    }

    /**
     * Wraps the FullImageDataParams so they can travel as msg.obj for MSG_PROCESS_IMAGE_DATA.
     */
    class FullImageMessage(val params: FullImageDataParams?) {
        val imageData: PixelFormat? = null
    }

    /**
     * Values for msg.what. Only MSG_RECORD_START is public, so code outside this class can post
     * it.
     */
    companion object {
        private const val MSG_QUIT = 0
        private const val MSG_SRC_CREATED = 1
        private const val MSG_SRC_CHANGED = 2
        private const val MSG_CAPTURE = 4
        private const val MSG_SRC_DESTROYED = 3
        private const val MSG_SET_DURATION = 5
        private const val MSG_STOP_RECORD = 6
        private const val MSG_START_RECORD = 8
        private const val MSG_RELEASE_RESOURCES = 9
        private const val MSG_CLOSE_RECORDER = 10
        private const val MSG_UNREF_BUFFER = 11
        private const val MSG_PAUSE = 12
        private const val MSG_RESUME = 13
        private const val MSG_PROCESS_IMAGE_DATA = 14
        private const val MSG_SET_LUT = 15
        private const val MSG_PAUSED = 16
        const val MSG_RECORD_START = 17
        private const val MSG_START_RECORD_STARTED = 18
        private const val MSG_APPLY_EFFECT = 19
        private const val MSG_REMOVE_EFFECT = 20
        private const val MSG_ADD_VIDEO = 21
        private const val MSG_SEEK_TO = 22
        private const val MSG_SET_LAYOUT = 23
        private const val MSG_SET_BEAUTY = 24
        private const val MSG_SET_BLUR = 25
    }

    /**
     * Messages that arrive after the owner is gone are logged and dropped. An unknown what throws
     * a RuntimeException on the looper thread.
     */
    override fun handleMessage(msg: Message) {
        val what = msg.what
        val renderThread = owner

        if (renderThread != null) {
            when (what) {
                MSG_QUIT -> renderThread.quitLooper()
                MSG_SRC_CREATED -> {
                    Log.d("RenderThread", "surfaceCreated")

                    LoggerHolder.logger?.log("RenderThread", "surfaceCreated")

                    val surface = renderThread.surface

                    val progressMessage = "prepareGl = $surface"
                    Log.d("RenderThread", progressMessage)
                    LoggerHolder.logger?.log("RenderThread", progressMessage)

                    // The window surface shares eglCore and is made current first, so the GL state
                    // calls and texture creation below apply to this context.
                    renderThread.previewSurface = SurfaceOutput(renderThread.eglCore, surface, false)
                    renderThread.previewSurface.makeCurrent()

                    GLES20.glDisable(GLES20.GL_CULL_FACE)
                    GLES20.glDepthFunc(GLES20.GL_LEQUAL)
                    GlUtils.checkGlError("prepareGl")
                    renderThread.captureSource.surfaceCreated(0, 0)

                    // An external texture backs a SurfaceTexture sized to surfaceSize. Its
                    // frame-available callbacks are posted to renderThread.handler, so they arrive
                    // on this looper. tumSurface is a second output over the same SurfaceTexture.
                    renderThread.textureId = GlUtils.createExternalTexture()
                    renderThread.surfaceTexture = SurfaceTexture(renderThread.textureId)
                    renderThread.surfaceTexture.setDefaultBufferSize(renderThread.surfaceSize.width, renderThread.surfaceSize.height)
                    renderThread.surfaceTexture.setOnFrameAvailableListener(RenderFrameListener(), renderThread.handler)
                    renderThread.tumSurface = SurfaceOutput(renderThread.eglCore, renderThread.surfaceTexture)
                }
                // arg1 and arg2 hold the view size from setSize. The capture source gets the video
                // size, not the view size.
                MSG_SRC_CHANGED -> {
                    val viewWidth = msg.arg1
                    val viewHeight = msg.arg2
                    val videoSize = renderThread.surfaceSize

                    val videoWidth = videoSize.width
                    val videoHeight = videoSize.height

                    renderThread.captureSource.surfaceChanged(videoWidth, videoHeight)

                    val sourceWidth = videoSize.width
                    val sourceHeight = videoSize.height
                    val glState = renderThread.sizeInfo

                    // Fits the source to the view height and centres it horizontally. For a
                    // 1200x1920 view and a 720x1280 source: scale 1.5, scaled width 1080, offsetX
                    // round(600 - 540) = 60. A view narrower than the scaled width gives a
                    // negative offsetX, so the sides fall outside the viewport.
                    val scale = viewHeight / sourceHeight.toFloat()
                    val adjustWidth = Math.round(viewWidth / 2f - scale * sourceWidth / 2f)
                    val scaledSourceWidth = Math.round(scale * sourceWidth)
                    glState.offsetX = adjustWidth
                    glState.offsetY = 0
                    glState.width = scaledSourceWidth
                    glState.height = viewHeight
                }
                MSG_SRC_DESTROYED -> {
                    Log.d("RenderThread", "surfaceDestroyed")
                    LoggerHolder.logger?.log("RenderThread", "surfaceDestroyed")
                    renderThread.pipeline.stop()
                    renderThread.captureSource.surfaceDestroyed()
                }
                MSG_CAPTURE -> {
                    // Unpack TS
                    val ts = msg.arg1.toLong() shl 32 or (msg.arg2.toLong() and 0xffffffffL)
                    Trace.beginSection("RenderThreadIteration")
                    try {
                        // This return still runs the finally block, so the trace section stays
                        // balanced while paused.
                        if (!renderThread.enabled) return

                        // Whole seconds of elapsed realtime modulo 60, in the range 0..59.
                        // pendingCount holds the second that was last reported.
                        val pastSeconds = (SystemClock.elapsedRealtimeNanos()
                            / TimeUnit.SECONDS.toNanos(1) % 60).toInt()

                        // When the second changes, frameHolder gets what 6 with arg1 set to the
                        // frames counted in the previous second, and the counter restarts. The
                        // count is taken before the draw, so frames whose draw returns -1 are
                        // counted too.
                        if (pastSeconds != renderThread.pendingCount) {
                            val frameHolderHandler = renderThread.frameHolder
                            val frameMessage = frameHolderHandler.obtainMessage(
                                6,
                                renderThread.skippedFrames, 0
                            )
                            frameHolderHandler.sendMessage(frameMessage)

                            renderThread.pendingCount = pastSeconds
                            renderThread.skippedFrames = 0
                        }
                        renderThread.skippedFrames++

                        renderThread.previewSurface.makeCurrent()
                        GlUtils.checkTexture(renderThread.tempBuffer.framebufferId, renderThread.surfaceSize.width, renderThread.surfaceSize.height)
                        val ts2 = renderThread.captureSource.draw()
                        // -1 from the capture source means no frame to show, so the preview,
                        // recording, capture and redraw steps are all skipped for this message.
                        if (ts2 == -1L) return

                        GlUtils.checkTexture(renderThread.inputBuffer.framebufferId, renderThread.surfaceSize.width, renderThread.surfaceSize.height)

                        // frameGeometry reads the texture that the capture source drew into
                        // tempBuffer.
                        renderThread.frameGeometry.process(renderThread.tempBuffer.textureId)

                        GlUtils.checkTexture(renderThread.outputBuffer.framebufferId, renderThread.surfaceSize.width, renderThread.surfaceSize.height)
                        // The pipeline uses the posted timestamp ts, while the record session
                        // below uses ts2 from the capture source.
                        renderThread.pipeline.drawFrame(ts)
                        // Draw onto preview surface
                        val glState = renderThread.sizeInfo
                        // Framebuffer 0 is the window surface. The viewport uses the offsets and
                        // size computed in MSG_SRC_CHANGED.
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                        GLES20.glViewport(glState.offsetX, glState.offsetY, glState.width, glState.height)
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

                        // Draw texture
                        val textureDrawer = renderThread.textureDrawer
                        val matrix = textureDrawer.matrix
                        textureDrawer.draw(renderThread.outputBuffer.textureId, false, matrix, matrix)

                        // The preview is presented before the session renders, so recording work
                        // does not delay the on-screen frame.
                        renderThread.previewSurface.swapBuffers()

                        val session = renderThread.session
                        session?.let { renderThread.renderFrame(it, ts2) }

                        if (renderThread.captureRequested) {
                            renderThread.captureFrame()
                        }

                        // needsRedraw is set by MSG_SET_DURATION and is cleared after one bitmap,
                        // so each request yields a single sendOutputBitmap.
                        if (renderThread.needsRedraw) {
                            renderThread.sendOutputBitmap()
                            renderThread.needsRedraw = false
                        }

                        // stopped is set through MSG_PAUSED.
                        if (renderThread.stopped) {
                            renderThread.renderTumFrame(ts)
                        }
                    } finally {
                        Trace.endSection()
                    }
                }
                MSG_SET_DURATION -> {
                    renderThread.needsRedraw = true
                }
                // Sets captureRequested so that the next drawn frame calls captureFrame. The
                // PhotoThread recorder is created once and reused, but a new 720x1280
                // captureBuffer is created on every message.
                MSG_STOP_RECORD -> {
                    val filename = msg.obj as String

                    renderThread.captureRequested = true

                    if (renderThread.recorder == null) {
                        renderThread.recorder = PhotoThread(
                            renderThread.eglCore, renderThread.handler as CameraEngine, renderThread.frameHolder, filename
                        ).getHandler() as PhotoHandler
                    }

                    // Create temp buffer
                    renderThread.captureBuffer = FrameBuffer.create(
                        720, 1280
                    )
                }
                MSG_START_RECORD -> {
                    val request = msg.obj as EncodeRequest
                    val filename = request.filename
                    val recordAudio = request.audioParams
                    val speed = request.speed
                    val useHevcIfPossible = request.useHevc

                    // recordState 1 moves to 2 before anything else, so only the first start
                    // request proceeds and any other state ignores the request. If an exception is
                    // thrown, the state still stays 2.
                    if (renderThread.recordState == 1) {
                        renderThread.recordState = 2
                        try {
                            val progressMessage = "startEncoder, filename = $filename, recordAudio = $recordAudio, speed = $speed, useHevcIfPossible = $useHevcIfPossible"

                            Log.d("RenderThread", progressMessage)
                            LoggerHolder.logger?.log("RenderThread", progressMessage)
                            // Stores the inverse of the speed. A speed of 2.0 gives playbackSpeed
                            // 0.5.
                            renderThread.playbackSpeed = 1.0 / speed
                            renderThread.startTime = System.nanoTime()

                            val res = arrayListOf<AudioInput>()
                            // A microphone input is added only when capturesAudio is set. With no
                            // inputs, the session gets an empty list.
                            if (recordAudio.capturesAudio) {
                                res.add(AudioInput.Mic(recordAudio.echoCanceled))
                            }

                            val size = renderThread.surfaceSize

                            val session = RecordSession(filename, speed, renderThread.handler as RenderHandler,
                                renderThread.frameHolder, size, renderThread.pipeline.collectFrames(), res, useHevcIfPossible)

                            session.let {
                                // Hands the session to workHandler as what 1, so it is set up off
                                // this thread.
                                val workHandlerMessage = renderThread.workHandler.obtainMessage(1, it)
                                renderThread.workHandler.sendMessage(workHandlerMessage)
                            }
                        } catch (ex: Exception) {
                            // A failure while building the session goes to eventHandler as what 12
                            // instead of escaping the looper.
                            val eventHandlerMessage = renderThread.eventHandler.obtainMessage(12, ex)
                            renderThread.eventHandler.sendMessage(eventHandlerMessage)
                        }
                        // This is sent whether or not the session was built.
                        val startRecordMessage = renderThread.renderHandler.obtainMessage(14, 1, 0)
                        renderThread.renderHandler.sendMessage(startRecordMessage)
                    }
                }
                MSG_RELEASE_RESOURCES -> renderThread.finishRecording()
                // Posted by onResult. The renderer is released once and nulled, then the session
                // is dropped and the pipeline stopped. With no session, only the pipeline stop
                // happens.
                MSG_CLOSE_RECORDER -> {
                    renderThread.session?.let { session ->
                        session.renderer?.let {
                            it.release()
                            session.renderer = null
                        }
                    }

                    renderThread.session = null
                    renderThread.pipeline.stop()
                }
                // Releases a FrameBuffer passed in through setRenderTarget.
                MSG_UNREF_BUFFER -> (msg.obj as FrameBuffer).release()
                // enabled is checked at the start of each MSG_CAPTURE, so while paused, frames are
                // neither counted nor drawn.
                MSG_PAUSE -> {
                    renderThread.enabled = false
                }
                MSG_RESUME -> {
                    renderThread.enabled = true
                }
                MSG_PROCESS_IMAGE_DATA -> {
                    val message = msg.obj as FullImageMessage
                    val startTime = System.currentTimeMillis()
                    val params = message.params!!
                    val data = message.imageData!!

                    // No image data is ever attached to the request, so processing always fails
                    throw NullPointerException()
                }
                // lutPath is stored even when frameGeometry is null. A null path, or a file that
                // fails to decode, sets the LUT to null.
                MSG_SET_LUT -> {
                    val filepath = msg.obj as String?
                    renderThread.lutPath = filepath
                    renderThread.frameGeometry?.let { frameGeometry ->
                        val currentLut: LutFilter.LutParams? =
                            if (filepath != null) {
                                BitmapFactory.decodeFile(filepath)?.let { bitmap ->
                                    val tilesPerDimension = LutUtils.getTileSize(bitmap.width, bitmap.height)
                                    val textureId = LutUtils.loadLUTTexture(
                                        LutUtils.bitmapToRgbBuffer(bitmap), bitmap.width, bitmap.height
                                    )
                                    // Scale and offset come from the tile count n as (n - 1) / n
                                    // and 0.5 / n. For n = 8 this gives 0.875 and 0.0625.
                                    LutFilter.LutParams(
                                        textureId,
                                        (tilesPerDimension.toFloat() - 1f) / tilesPerDimension,
                                        0.5f / tilesPerDimension
                                    )
                                }
                            } else {
                                null
                            }
                        frameGeometry.lut = currentLut
                    }
                }
                MSG_PAUSED -> renderThread.stopped = msg.obj as Boolean
                // Sets the active session, where a null obj clears it. It then starts playback of
                // every pipeline source and reports true to renderConfig.onFlashChanged.
                RenderHandler.MSG_RECORD_START -> {
                    // Video recorder
                    val sessionAtStart = msg.obj as RecordSession?

                    renderThread.session = sessionAtStart
                    renderThread.pipeline.sources.forEach { source -> source.source.play() }

                    renderThread.renderConfig?.onFlashChanged(true)
                }
                MSG_START_RECORD_STARTED -> {
                    val startStatus = msg.obj as Boolean
                }
                // The effect loads asynchronously, with null passed as the second argument.
                MSG_APPLY_EFFECT -> {
                    val pathToAffect = msg.obj as String
                    renderThread.captureSource.loadEffectAsync(pathToAffect, null)
                }
                MSG_REMOVE_EFFECT -> renderThread.captureSource.unloadEffectAsync()

                MSG_ADD_VIDEO -> {
                    val source = msg.obj as PictureInPictureSourceParams

                    // Identity comparison: only the shared Uri.EMPTY instance is rejected.
                    // Otherwise lutProcessor receives a one-element list holding this source.
                    renderThread.lutProcessor?.takeIf { source.uri !== Uri.EMPTY }
                        ?.run { setPlaylist(listOf(source)) }
                }
                MSG_SEEK_TO -> {
                    // Unpack TS
                    val ts = msg.arg1.toLong() shl 32 or (msg.arg2.toLong() and 0xffffffffL)
                    // Every pipeline source seeks to the same unpacked time.
                    renderThread.pipeline.sources.forEach {
                        it.source.seekTo(ts)
                    }
                }
                MSG_SET_LAYOUT -> {
                    val layout = msg.obj as PipParamsComposition
                    // The layout is stored on the pipeline before updateLayout applies it.
                    renderThread.pipeline.layout = layout
                    renderThread.pipeline.updateLayout(layout)
                }
                MSG_SET_BEAUTY -> {
                    val beauty = msg.obj as Float
                    // The value from setZoom becomes frameGeometry.intensity, and nothing happens
                    // if frameGeometry is null.
                    renderThread.frameGeometry?.intensity = beauty
                }
                MSG_SET_BLUR -> {
                    val blur = msg.obj as Float
                    // The value from setBlur is passed to lutProcessor.setVolume.
                    renderThread.lutProcessor?.setVolume(blur)
                }
                else -> throw RuntimeException("unknown message $what")
            }
        } else {
            Log.e("RenderHandler", "NO render thread!")

            LoggerHolder.logger?.log("RenderHandler", "NO render thread!")
        }
    }

    /**
     * durationMs and e are not used. The file travels as obj, but MSG_CLOSE_RECORDER does not read
     * it.
     */
    override fun onResult(file: File, durationMs: Long, e: Exception?) {
        sendMessage(obtainMessage(MSG_CLOSE_RECORDER, file))
    }

    /**
     * Sets surface size
     */
    override fun setSize(width: Int, height: Int) {
        // arg1 is the view width and arg2 the view height, both read back in MSG_SRC_CHANGED.
        sendMessage(obtainMessage(MSG_SRC_CHANGED, width, height))
    }

    override fun processImage(params: FullImageDataParams?) {
        sendMessage(obtainMessage(MSG_PROCESS_IMAGE_DATA, FullImageMessage(params)))
    }

    override fun setRenderTarget(target: FrameBuffer?) {
        sendMessage(obtainMessage(MSG_UNREF_BUFFER, target))
    }

    override fun setDuration(time: Long) {
        // Splits the 64-bit time into high and low ints. 5_000_000_000 becomes arg1 1 and arg2
        // 705032704, and MSG_CAPTURE rebuilds the original value.
        sendMessage(obtainMessage(MSG_CAPTURE, (time shr 32).toInt(), time.toInt()))
    }

    override fun capturePhoto() {
        // Posts MSG_SRC_DESTROYED, which stops the pipeline and destroys the capture source's
        // surface.
        sendMessage(obtainMessage(MSG_SRC_DESTROYED))
    }

    override fun startRecording(filepath: String, audioSource: AudioSourceType, speed: Float) {
        sendMessage(obtainMessage(MSG_START_RECORD, EncodeRequest(filepath, audioSource, speed )))
    }

    override fun setLayout(layout: PipParamsComposition) {
        sendMessage(obtainMessage(MSG_SET_LAYOUT, layout))
    }

    override fun setZoom(zoom: Float) {
        sendMessage(obtainMessage(MSG_SET_BEAUTY, zoom))
    }

    override fun setBlur(blur: Float) {
        sendMessage(obtainMessage(MSG_SET_BLUR, blur))
    }

    override fun loadEffect(filepath: String?) {
        // A null filepath clears the LUT.
        sendMessage(obtainMessage(MSG_SET_LUT, filepath))
    }

    override fun pauseRecording() {
        // Posts MSG_REMOVE_EFFECT, which unloads the capture source's effect asynchronously.
        sendMessage(obtainMessage(MSG_REMOVE_EFFECT))
    }

    override fun seekTo(timeUs: Long) {
        // Uses the same high/low split as setDuration.
        sendMessage(obtainMessage(MSG_SEEK_TO, (timeUs shr 32).toInt(), timeUs.toInt()))
    }

    override fun switchCamera() {
        // Posts MSG_SET_DURATION, which results in one output bitmap on the next drawn frame.
        sendMessage(obtainMessage(MSG_SET_DURATION))
    }

    override fun startPreview() {
        // Placed at the front of the queue, so finishRecording runs before frames that are already
        // queued.
        sendMessageAtFrontOfQueue(obtainMessage(MSG_RELEASE_RESOURCES))
    }

    override fun stopPreview() {
        // Posted at the back of the queue, so messages already queued are handled before
        // quitLooper is called.
        sendMessage(obtainMessage(MSG_QUIT))
    }

    override fun addRenderSource(source: PictureInPictureSourceParams) {
        sendMessage(obtainMessage(MSG_ADD_VIDEO, source))
    }
}
