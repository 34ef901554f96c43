package com.fenriro.android.sdk.camera

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.pip.EmptyCallback
import app.camera.AdjustMode
import app.camera.AudioSourceType
import app.camera.CameraCallback
import app.camera.CameraControl
import app.camera.CameraEngine
import app.camera.CameraFacing
import app.camera.CameraHandler
import app.camera.CaptureListener
import app.camera.EncoderListener
import app.camera.RecordedVideoInfo
import com.fenriro.sdk.core.params.FullImageDataParams
import logging.LoggerHolder
import app.dispatch.EffectConfigParser
import app.dispatch.EffectLoadListener
import app.dispatch.EffectPlayer2
import app.dispatch.EffectPlayerController
import app.dispatch.PerformanceLevel
import app.config.TextOnMaskInfo
import app.pip2.PipParamsComposition
import app.pictureinpicture.PlayerFactory
import app.pictureinpicture.PictureInPictureSourceParams
import java.io.File
import java.nio.ByteBuffer

/**
 * Keeps every setting in fields so that a render thread created later in surfaceCreated starts
 * with the same state. While no render thread exists, calls only update the fields.
 */
class CameraSdkManager(
    private val context: Context,
    playerController: EffectPlayerController,
    private val renderConfig: PlayerFactory
) : CameraControl {
    private val ready = false

    private var surfaceHolder: SurfaceHolder? = null // Store to remove callback later
    private var surface: Surface? = null
    private var renderThread: RenderThread? = null
    private var renderSize: Size? = null
    private val effectEngine: EffectPlayer2 = playerController.effectPlayer

    @Volatile
    private var eventListener: CameraCallback? = null
    private var frameListener: PerformanceLevel? = null

    private var cameraFacing: CameraFacing = CameraFacing.BACK
    private var effectPath: String? = null // Keep track for potential reload
    private var effectLoadCallback: EffectLoadListener? = null // Keep track for potential reload
    private var savedEffect: String? = null
    private var mirrored = false
    private val uriResolver = EffectConfigParser
    private var scaleType: PipParamsComposition = PipParamsComposition.DEFAULT_PARAMS
    private var renderMode: PictureInPictureSourceParams = PictureInPictureSourceParams.EMPTY
    private var maskName: String? = null
    private var zoomLevel = 0
    private var intensity: Float = 1.0f
    private var playbackPosition: Long = 0L
    private var fpsMode: AdjustMode? = AdjustMode.FIXED

    private var autoStart: Boolean = false

    private val surfaceCallback = SurfaceCallback()
    // Relays render and encoder events to the event listener
    private val renderEventRelay = RenderEventRelay()

    /**
     * Started once, at construction. release destroys the effect engine but never starts the
     * controller again.
     */
    init {
        playerController.start()
    }

    // --- State Management & Lifecycle ---

    override fun pauseCamera() {
        // Remove the callback first
        surfaceHolder?.removeCallback(surfaceCallback)
        // The callback is removed first, so the holder cannot call surfaceDestroyed a second time.
        // The manual call then stops the camera and joins the render thread before the holder is
        // dropped.
        if (renderThread != null) {
            surfaceCallback.surfaceDestroyed(surfaceHolder!!) // Call manually to trigger cleanup
        }
        // Nullify references
        surfaceHolder = null
        // From here on, relay events are dropped until setFrameCallback is called again.
        eventListener = null
    }

    /**
     * Loads the specified effect asynchronously.
     * The effect path and callback are stored to reload it when the render thread is created.
     *
     * @param path The path or identifier of the effect to load.
     * @param callback The callback passed to the effect player.
     */
    override fun loadEffectWithCallback(path: String, callback: EmptyCallback) {
        // The path and callback are kept so that surfaceCreated reloads the same effect, with the
        // same callback, on a new render thread.
        effectEngine.loadEffectAsync(path, callback)
        this.effectPath = path
        this.effectLoadCallback = callback
    }

    /**
     * Stores the render source and passes it to the render controller if it is running.
     *
     * @param fullImageDataParams Parameters defining the render source.
     */
    override fun addRenderSource(fullImageDataParams: PictureInPictureSourceParams) {
        // Stored so that surfaceCreated applies it to the next render thread.
        this.renderMode = fullImageDataParams
        getRenderController()?.addRenderSource(fullImageDataParams)
    }

    /**
     * Sets whether the camera feed should be mirrored horizontally.
     *
     * @param mirrored True to enable mirroring, false otherwise.
     */
    override fun setMirrored(mirrored: Boolean) {
        this.mirrored = mirrored
        // Only a running render thread gets this message. Otherwise the value reaches the camera
        // through the config built in startRecording or selectCamera.
        getRenderHandler()?.let { handler ->
            handler.sendMessage(handler.obtainMessage(11, if (mirrored) 1 else 0, 0))
        }
    }

    /**
     * Gets the handler associated with the current render thread.
     *
     * @return CameraHandler instance or null if the render thread is not running.
     */
    fun getRenderHandler(): CameraHandler? = renderThread?.renderHandler

    /**
     * Gets the underlying CameraEngine controller from the render thread.
     *
     * @return CameraEngine instance or null if the render thread is not running.
     */
    fun getRenderController(): CameraEngine? = renderThread?.handler as CameraEngine?

    /**
     * Resets camera facing, mirror state and filter, then unloads and destroys the effect engine.
     */
    fun release() {
        // Settings are reset while the engine is still alive, and the effect is unloaded before
        // the engine is destroyed. selectCamera resets zoom only if the facing was not already
        // BACK.
        selectCamera(CameraFacing.BACK)
        setMirrored(false)
        setFilter(null)
        effectEngine.unloadEffectAsync()
        effectEngine.destroy()
    }

    /**
     * Restores the effect path saved by [stopPreview].
     */
    override fun resumeCamera() {
        // Without an earlier stopPreview, savedEffect is null or an older path, so this clears or
        // replaces the current effect path.
        effectPath = savedEffect
    }

    /**
     * Requests the camera to open when the render thread is running and starts the effect engine playback.
     */
    override fun openCamera() {
        // With no render thread, the open request is not sent, and surfaceCreated opens the camera
        // only when autoStart is set. Playback starts either way.
        if (renderThread != null) {
            startRecording()
        }
        effectEngine.playbackPlay()
    }

    /**
     * Asks the render thread to close the camera and pauses the effect engine playback.
     */
    override fun closeCamera() {
        // Only a running render thread gets the close request. Playback is paused either way.
        getRenderHandler()?.run {
            sendMessage(obtainMessage(6))
        }
        effectEngine.playbackPause()
    }

    /**
     * Sends the current facing, zoom level and mirror state to the render thread.
     */
    override fun startRecording() {
        getRenderHandler()?.run {
            // The config is a snapshot of facing, zoom and mirror at call time.
            val cfg = CameraHandler.CameraConfig(cameraFacing, zoomLevel, mirrored)
            // Pending config messages are dropped first, so back-to-back calls leave one open
            // request with the latest values.
            removeMessages(1)
            sendMessage(obtainMessage(1, cfg))
        }
    }

    override fun stopRecording() {
        // The engine's startPreview message ends the recording, ahead of the frames already queued.
        getRenderController()?.startPreview()
    }

    override fun setFlash(state: Boolean) = setMirrored(state)

    /**
     * The next frame that the render thread draws comes back as a photo, effects included.
     */
    override fun takePhoto() {
        getRenderController()?.switchCamera()
    }

    /**
     * Stores the playback position and passes it to the render controller.
     *
     * @param position The desired position.
     */
    override fun seekTo(position: Long) {
        // Kept so that surfaceCreated seeks the next render thread to the same position.
        playbackPosition = position
        getRenderController()?.seekTo(playbackPosition)
    }

    override fun setZoom(level: Float) {
        getRenderController()?.setBlur(level)
    }

    override fun setBrightness(level: Float) {
        intensity = level
        this.getRenderController()?.setZoom(intensity)
    }

    /**
     * Sends a focus point request to the render thread.
     *
     * @param x The x-coordinate of the focus point.
     * @param y The y-coordinate of the focus point.
     * @param w The width of the view used for calculating the coordinates.
     * @param h The height of the view used for calculating the coordinates.
     */
    override fun focusAt(x: Float, y: Float, w: Int, h: Int) {
        getRenderHandler()?.run {
            sendMessage(obtainMessage(12, CameraHandler.FocusRequest(x, y, w, h)))
        }
    }

    /**
     * Records the current video stream to a file in the specified directory and filename.
     * Appends ".mp4" to the filename automatically.
     *
     * @param file The directory where the video file should be saved.
     * @param name The desired name for the video file (without extension).
     * @param s Audio source type passed to the render controller.
     * @param d Value passed to the render controller.
     */
    override fun recordVideo(file: File, name: String, s: AudioSourceType, d: Float) {
        // Example: file "/data/v" and name "clip" give "/data/v/clip.mp4". A name already ending
        // in ".mp4" gets the extension twice. Nothing is recorded while no render thread exists.
        val outputFile = File(file, "$name.mp4")
        getRenderController()?.startRecording(outputFile.absolutePath, s, d)
    }

    /**
     * Selects the camera facing.
     * If the camera facing changes, zoom is reset and the camera is reopened.
     *
     * @param facing The desired camera facing.
     */
    override fun selectCamera(facing: CameraFacing) {
        // With the same facing nothing is sent, so zoom is kept.
        if (cameraFacing != facing) {
            cameraFacing = facing
            // The new facing starts unzoomed.
            zoomLevel = 0
            getRenderHandler()?.run {
                // Handler messages sent from one thread run in send order, so message 2 is handled
                // before the new config.
                sendMessage(obtainMessage(2))
                val cfg = CameraHandler.CameraConfig(cameraFacing, zoomLevel, mirrored)
                removeMessages(1)
                sendMessage(obtainMessage(1, cfg))
            }
        }
    }

    /**
     * Loads an effect from a URI.
     * Uses [EffectConfigParser] to extract text for text-on-mask effects; does nothing if there is none.
     *
     * @param u The URI of the effect.
     */
    override fun setOutputUri(u: Uri) {
        // A URI with no user text, null or empty, loads nothing and leaves effectPath as it was.
        val text = uriResolver.readUserTextArea(u)
        if (TextUtils.isEmpty(text)) return
        effectEngine.loadEffectAsync(u.toString(), null)
        // The text is set after the load request for the same URI.
        effectEngine.setTextOnMask(TextOnMaskInfo(text!!))
        effectPath = u.toString() // Store path for potential resume/reload
    }

    /**
     * Gets the current [EffectPlayer2] instance associated with this SDK.
     *
     * @return The current [EffectPlayer2] instance.
     */
    override fun getEffectController(): EffectPlayer2 = effectEngine

    /**
     * Sets the [PerformanceLevel] listener passed to the render thread.
     *
     * @param l The [PerformanceLevel] listener instance.
     */
    override fun setListener(l: PerformanceLevel?) {
        // Read only when surfaceCreated builds a RenderThread, so a change applies to the next
        // render thread, not the running one.
        frameListener = l
    }

    override fun setSpeed(speed: Float) {
        effectEngine.setIntensity(speed)
    }

    /**
     * Sets the listener that receives camera and recording events.
     *
     * @param listener The callback listener.
     */
    override fun setFrameCallback(listener: CameraCallback?) {
        eventListener = listener
    }

    /**
     * Sets the size passed to the render thread.
     *
     * @param targetSize The desired size.
     */
    override fun setPreviewSize(targetSize: Size?) {
        // Like the frame listener, this is read only when the next RenderThread is built.
        renderSize = targetSize
    }

    /**
     * Stores the filter value and passes it to the render controller.
     *
     * @param value The filter value, or null.
     */
    override fun setFilter(value: String?) {
        // Null is passed on as well. surfaceCreated replays only a non-null name.
        maskName = value
        getRenderController()?.loadEffect(maskName)
    }

    /**
     * Sets the frame rate (FPS) adjustment mode for the camera.
     *
     * @param mode The desired [AdjustMode].
     */
    override fun setAdjustMode(mode: AdjustMode) {
        // Also passed to the constructor of the next RenderThread.
        fpsMode = mode
        getRenderHandler()?.run {
            sendMessage(obtainMessage(15, mode))
        }
    }

    // --- Other Public Methods ---

    override fun setAutoStart(autoStart: Boolean) {
        // Read in surfaceCreated: when true, the camera config is sent as soon as the render
        // thread exists.
        this.autoStart = autoStart
    }

    override fun enableBlur() {
        effectEngine.enableBlur()
    }

    /**
     * @param u The URI to read.
     * @return True if user text was read from the URI, false otherwise.
     */
    override fun applyImage(u: Uri): Boolean {
        // Same test as setOutputUri, without loading anything.
        return !TextUtils.isEmpty(uriResolver.readUserTextArea(u))
    }

    override fun isRecording(): Boolean {
        return ready
    }

    /**
     * Stores the layout parameters and passes them to the render controller.
     *
     * @param params The layout parameters.
     */
    override fun setLayout(params: PipParamsComposition) {
        this.scaleType = params
        getRenderController()?.setLayout(scaleType)
    }

    /**
     * Sets the preview surface for the camera.
     * Registers a callback to handle surface creation, changes, and destruction.
     *
     * @param cameraView The [SurfaceView] to use for camera preview.
     */
    override fun setPreviewView(cameraView: SurfaceView) {
        // Store reference for removal later
        surfaceHolder = cameraView.holder
        cameraView.holder.addCallback(surfaceCallback)
        // The surface is taken now. surfaceCreated checks this stored surface, not the holder
        // passed to it.
        surface = cameraView.holder.surface
    }

    override fun startPreview() {
        getRenderController()?.stopPreview()
    }

    /**
     * Saves the current effect path for [resumeCamera] and clears it.
     */
    override fun stopPreview() {
        // Moving the path out stops surfaceCreated from reloading it until resumeCamera puts it
        // back.
        savedEffect = effectPath
        effectPath = null
    }

    /**
     * Stores the zoom level, clamped to 0..1000, and sends it to the render thread.
     *
     * @param angle The requested zoom level.
     */
    override fun setOrientation(angle: Int) {
        // Example: 1500 becomes 1000, and -5 becomes 0. CameraWorkerThread maps this 0..1000 scale
        // onto the camera's zoom range.
        zoomLevel = Math.max(0, Math.min(angle, 1000))
        getRenderHandler()?.run {
            sendMessage(obtainMessage(8, zoomLevel, 0))
        }
    }

    /**
     * Unloads the current effect through the render controller and clears the stored effect.
     */
    override fun unloadEffect() {
        // With no render controller nothing is cleared, so the effect is reloaded on the next
        // surface creation.
        getRenderController()?.let {
            it.pauseRecording()
            effectPath = null
            effectLoadCallback = null
        }
    }

    /**
     * One RenderThread per created surface, joined and dropped when the surface is destroyed.
     */
    inner class SurfaceCallback : SurfaceHolder.Callback {

        override fun surfaceCreated(holder: SurfaceHolder) {
            // Check surface validity before creating thread
            if (surface?.isValid != true) {
                // Without a valid surface no render thread is made, and all setters go on only
                // storing state.
                Log.w("FenriroCameraSdkManager", "Cannot create RenderThread: invalid surface")
                LoggerHolder.logger?.log("FenriroCameraSdkManager", "Cannot create RenderThread: invalid surface")
                return
            }

            // Size, frame listener and FPS mode are read only here, so later changes to them do
            // not reach this thread.
            val thread = RenderThread(
                context,
                surface,
                effectEngine,
                renderEventRelay, // CaptureListener
                renderEventRelay, // EncoderListener
                renderSize,
                frameListener,
                fpsMode,
                renderConfig
            )
            // Assigned before any replay so that getRenderHandler, used by startRecording, sees
            // the new thread.
            renderThread = thread
            val handler = thread.getHandler() as RenderHandler
            // Message 1 is queued before any stored state is applied.
            handler.sendMessage(handler.obtainMessage(1))
            if (autoStart) startRecording()
            // Apply the stored state to the new render thread
            maskName?.let { handler.loadEffect(it) }
            handler.setZoom(intensity)
            // effectPath is null after stopPreview or unloadEffect, so no effect is reloaded in
            // that case.
            effectPath?.let { effectEngine.loadEffectAsync(it, effectLoadCallback) } // Reload effect if resuming
            handler.setLayout(scaleType)
            handler.addRenderSource(renderMode)
            handler.seekTo(playbackPosition)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // The render thread lets go of the surface, then quits, closing the camera on its way.
            // The caller blocks until the render thread ends.
            if (renderThread != null) {
                getRenderController()?.apply {
                    capturePhoto()
                    stopPreview()
                }
                try {
                    renderThread!!.join()
                } catch (e: InterruptedException) {
                    // An interrupted join is rethrown unchecked, and renderThread then stays set.
                    throw RuntimeException("join was interrupted", e)
                }
                // Cleared only after join returns, so the getters return null from here on.
                renderThread = null
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // Not stored; a new render thread starts from renderSize instead.
            getRenderController()?.setSize(width, height)
        }
    }

    // Combined class implementing both listeners
    inner class RenderEventRelay : CaptureListener, EncoderListener {

        /**
         * Each forwarder drops its event when no listener is set, for example after pauseCamera.
         */
        override fun onError(errorMessage: String) {
            eventListener?.onException(RuntimeException(errorMessage))
        }

        override fun onException(e: Throwable) {
            eventListener?.onException(e)
        }

        override fun onStarted() {
            eventListener?.onStarted()
        }

        override fun onPhoto(bitmap: Bitmap) {
            eventListener?.onPhotoCaptured(bitmap)
        }

        override fun onEffectLoaded(name: String) {
            eventListener?.onEffectLoaded(name)
        }

        override fun onFrameReady(textureId: Int, timestampNs: Long, matrix: FloatArray) {
            // Only proceed if listener is set
            if (eventListener != null) {
                val size = Size(720, 1280)
                eventListener?.onRecordingStopped()
            }
        }

        override fun onFlashChanged(isOn: Boolean) {
            val status = if (isOn) "started" else "finished"
            val message = "Video recording status: $status"
            Log.d("FenriroCameraSdkManager", message)
            LoggerHolder.logger?.log("FenriroCameraSdkManager", message)
            eventListener?.onFlashChanged(isOn)
        }

        override fun onEncoderStarted() {
            Log.d("FenriroCameraSdkManager", "No video recording currently in progress")
            LoggerHolder.logger?.log("FenriroCameraSdkManager", "No video recording currently in progress")
        }

        override fun onSizeChanged(width: Int, height: Int) {
            eventListener?.onPreviewSize(width, height)
        }

        /**
         * This event goes back to the render controller, not to the listener.
         */
        override fun onImageProcessed(params: FullImageDataParams) {
            getRenderController()?.processImage(params)
        }

        override fun onEncoderError(e: Exception) {
            eventListener?.onException(e)
        }

        override fun onOutputFormat(videoInfo: RecordedVideoInfo?) {
            eventListener?.onFrameInfo(videoInfo)
        }

        override fun onTrackAdded(i: Int) {
            eventListener?.onProgress(i)
        }

        override fun onEncodedData(data: ByteBuffer?, flags: Int, size: Int) {
            eventListener?.onFrameData(data, flags, size)
        }

        override fun onProgress(msec: Int) {
            eventListener?.onStateChanged(msec)
        }

        // Callbacks with nothing to do
        override fun onRecordingChanged(recording: Boolean) {}
        override fun onEncoderStopped() {}
        override fun onFrameDropped(index: Int) {}
        override fun onPrepared() {}
        override fun onStopped() {}
    }
}
