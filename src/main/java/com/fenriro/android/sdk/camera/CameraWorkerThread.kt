/*
 * Drives one Camera2 controller from a dedicated looper thread: createHandler builds a
 * CameraHandler around this object, and each camera method here casts the controller to Camera2,
 * updates its fields and, where a session exists, sends a rebuilt request. Zoom, flash, frame-rate
 * mode and metering changes follow the same order: set the Camera2 field first, then call
 * createRequestBuilder, then send the result through applyRequest with the preview capture
 * callback. onLooperStart gives the thread a current EGL context and onLooperExit releases it.
 * Photos leave the preview path: takePhoto opens a separate session, and PhotoSessionCallback
 * fires the capture.
 */
package com.fenriro.android.sdk.camera

import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.opengl.EGL14
import android.os.Handler
import android.util.Log
import android.util.Size
import app.camera.AdjustMode
import app.camera.CameraController
import app.camera.CameraEngine
import app.camera.CameraFacing
import app.camera.CameraHandler
import app.camera.CameraMessageHandler
import app.camera.CameraOps
import app.camera.CameraTask
import logging.LoggerHolder
import app.dispatch.EffectPlayer2
import app.dispatch.PerformanceLevel
import app.gl2.EglCore
import app.gl2.GlUtils
import java.util.Collections
import worker.WorkerThread

class CameraWorkerThread(
    private val eglContext: EglCore,
    messageHandler: CameraMessageHandler,
    engine: CameraEngine,
    context: Context,
    effectPlayer: EffectPlayer2,
    size: Size?,
    listener: PerformanceLevel?,
    adjustMode: AdjustMode?
) : WorkerThread<Handler>("CameraThread"), CameraOps {
    /**
     * Holds the EglCore created in onLooperStart, not an EGL surface, and stays null until the
     * looper starts.
     */
    private var eglSurface: EglCore? = null

    /**
     * Built during construction, so size and adjustMode must be non-null or the constructor throws
     * NullPointerException; the methods that touch the camera cast this back to Camera2.
     */
    private val cameraController: CameraController =
        Camera2(messageHandler, engine, context, effectPlayer, size!!, listener, adjustMode!!)

    override fun startPreview() {
    }

    override fun switchCamera() {
    }

    override fun closeCamera() {
        val camera = cameraController as Camera2
        Log.d("CameraFenriro", "Stop preview and close camera")
        LoggerHolder.logger?.log("CameraFenriro", "Stop preview and close camera")
        camera.closeCamera()
        // Facing is reset to NONE after the close; releaseCamera performs exactly the same steps.
        camera.cameraFacing = CameraFacing.NONE
    }

    override fun openCamera(facing: CameraFacing, orient: Int, isFlash: Boolean) {
        val camera = cameraController as Camera2
        Log.d("CameraFenriro", "Open camera and start preview")
        LoggerHolder.logger?.log("CameraFenriro", "Open camera and start preview")
        // orient is used as a zoom level on a 0..1000 scale, mapped linearly onto
        // 1..maxDigitalZoom; e.g. maxDigitalZoom 8 and orient 500 give 1 + 7 * 500 / 1000 = 4.5,
        // and with no max zoom the factor is 1.
        camera.zoomLevel = orient
        camera.cameraFacing = facing
        camera.flashEnabled = isFlash
        val maxZoom = camera.maxDigitalZoom
        camera.cropRegion = camera.calculateCropRegion(
            if (maxZoom != null) 1.0f + (maxZoom - 1.0f) * orient / 1000.0f else 1.0f
        )
        // A rectangle from an earlier tap is dropped so it is not carried into the reopened
        // camera.
        camera.meteringRect = null
        camera.openCamera(camera.cameraFacing)
    }

    override fun createHandler(): Handler {
        return CameraHandler(this)
    }

    override fun startSession(task: CameraTask) {
        // quitLooper is called before the task runs, and the task then runs directly in this call
        // rather than being posted.
        quitLooper()
        task.run()
    }

    override fun releaseCamera() {
        val camera = cameraController as Camera2
        Log.d("CameraFenriro", "Stop preview and close camera")
        LoggerHolder.logger?.log("CameraFenriro", "Stop preview and close camera")
        camera.closeCamera()
        camera.cameraFacing = CameraFacing.NONE
    }

    override fun onLooperStart() {
        // An EGL context needs a surface to be made current, so a small 128x128 offscreen surface
        // serves on this thread, which has no window.
        val core = EglCore(eglContext.eglContext, 2)
        eglSurface = core
        if (EGL14.EGL_NO_SURFACE !== EGL14.EGL_NO_SURFACE) {
            throw IllegalStateException("surface already created")
        }
        core.makeCurrent(core.createOffscreenSurface(128, 128))
        GlUtils.checkGlError("Context Create and Camera Init")
    }

    override fun onLooperExit() {
        // Does nothing if onLooperStart never created a core.
        eglSurface?.release()
    }

    override fun setFlashEnabled(enabled: Boolean) {
        val camera = cameraController as Camera2
        val message = "setFlashEnable = $enabled"
        Log.d("CameraFenriro", message)
        LoggerHolder.logger?.log("CameraFenriro", message)
        camera.flashEnabled = enabled
        // Flash is pushed to the device only for the back camera; for other facings the flag is
        // just stored, and takePhoto reads it later.
        if (camera.cameraFacing == CameraFacing.BACK) {
            if (camera.captureSession != null) {
                val builder = camera.createRequestBuilder(null)
                if (builder != null) {
                    camera.applyRequest(true, builder, camera.previewCaptureCallback)
                }
            } else {
                // With no capture session there is no repeating request to update, so the camera
                // is reopened and picks up the new flag.
                camera.closeCamera()
                camera.openCamera(camera.cameraFacing)
            }
        }
    }

    override fun setZoomLevel(zoomLevel: Int) {
        val camera = cameraController as Camera2
        val message = "applyZoom = $zoomLevel"
        Log.d("CameraFenriro", message)
        LoggerHolder.logger?.log("CameraFenriro", message)
        camera.zoomLevel = zoomLevel
        val maxZoom = camera.maxDigitalZoom
        // Same 0..1000 mapping as openCamera, e.g. maxDigitalZoom 4 and level 250 give 3 * 250 /
        // 1000 + 1 = 1.75; unlike openCamera, a missing max zoom passes null to
        // calculateCropRegion.
        val zoom = if (maxZoom != null) (maxZoom - 1.0f) * zoomLevel / 1000.0f + 1.0f else null
        // The old metering rectangle was computed against the previous crop region, so it is
        // cleared before the new crop is set.
        camera.meteringRect = null
        camera.cropRegion = camera.calculateCropRegion(zoom)
        // If createRequestBuilder returns null, the new values stay in the Camera2 fields and
        // nothing is sent.
        val builder = camera.createRequestBuilder(null)
        if (builder != null) {
            camera.applyRequest(true, builder, camera.previewCaptureCallback)
        }
    }

    override fun setAdjustMode(adjustMode: AdjustMode) {
        val camera = cameraController as Camera2
        val message = "setFpsMode = " + adjustMode.name
        Log.d("CameraFenriro", message)
        LoggerHolder.logger?.log("CameraFenriro", message)
        camera.adjustMode = adjustMode
        camera.meteringRect = null
        val builder = camera.createRequestBuilder(null)
        if (builder != null) {
            camera.applyRequest(true, builder, camera.previewCaptureCallback)
        }
    }

    override fun setMirror(isMirror: Boolean) {
        (cameraController as Camera2).mirrored = isMirror
    }

    override fun focusAt(x: Float, y: Float, w: Int, h: Int, lockAE: Boolean) {
        val camera = cameraController as Camera2
        val message = "setAEPoint x:y  = $x:$y w:h = $w:$h lockAE = $lockAE"
        Log.d("CameraFenriro", message)
        LoggerHolder.logger?.log("CameraFenriro", message)
        // Touch coordinates become sensor fractions with axes swapped: touch y gives the sensor x,
        // flipped for any facing but BACK, and touch x, always flipped, gives the sensor y; e.g.
        // back camera, w=1080, h=1920, tap (540, 960) gives relativeX 960/1920 = 0.5 and relativeY
        // (1080-540)/1080 = 0.5.
        val facing = camera.cameraFacing
        val height = h.toFloat()
        val relativeX = (if (facing != CameraFacing.BACK) height - y else y) / height
        val width = w.toFloat()
        val relativeY = (width - x) / width
        // Metering is placed inside the current crop region, falling back to the full active
        // array; if neither exists, the rectangle becomes null.
        var region: Rect? = camera.cropRegion
        if (region == null) {
            region = camera.activeArraySize
        }
        val rect: Rect?
        if (region != null) {
            val centerX = Math.round(relativeX * region.width())
            val centerY = Math.round(relativeY * region.height())
            // The box is a tenth of the region wide and a tenth times 16/9 tall; for a 4000x3000
            // region at the origin that is 400 by round(533.3) = 533, centred at (2000, 1500) for
            // the tap above.
            val rectWidth = Math.round(region.width() / 10.0f)
            val rectHeight = Math.round(region.height() / 10.0f * 16.0f / 9.0f)
            // Keep the metering rectangle inside the region
            var left = region.left
            val candidateLeft = centerX + left - rectWidth / 2
            val right = region.right
            // Each edge starts at the region's edge, takes the centred position only when that is
            // not before it, then is pulled back if the box would pass the far edge; the example
            // gives left 2000 - 200 = 1800 and top 1500 - 266 = 1234, so Rect(1800, 1234, 2200,
            // 1767).
            if (candidateLeft >= left) {
                left = candidateLeft
            }
            if (left + rectWidth > right) {
                left = right - rectWidth
            }
            var top = region.top
            val candidateTop = centerY + top - rectHeight / 2
            val bottom = region.bottom
            if (candidateTop >= top) {
                top = candidateTop
            }
            if (top + rectHeight > bottom) {
                top = bottom - rectHeight
            }
            rect = Rect(left, top, rectWidth + left, rectHeight + top)
        } else {
            rect = null
        }
        // Stored before the builders are created so the requests below can include it.
        camera.meteringRect = rect
        // Three requests go out in order: the plain request with the preview callback, then the
        // builder made with 0 with a FocusResetCallback, then the builder made with 1 with its
        // first flag false and the preview callback.
        val builder = camera.createRequestBuilder(null)
        val previewCallback = camera.previewCaptureCallback
        if (builder != null) {
            camera.applyRequest(true, builder, previewCallback)
        }
        val triggerBuilder = camera.createRequestBuilder(0)
        if (triggerBuilder != null) {
            camera.applyRequest(true, triggerBuilder, camera.FocusResetCallback())
        }
        val idleBuilder = camera.createRequestBuilder(1)
        if (idleBuilder != null) {
            camera.applyRequest(false, idleBuilder, previewCallback)
        }
    }

    override fun resumeRecording() {
    }

    override fun takePhoto() {
        val camera = cameraController as Camera2
        try {
            // Repeating preview stops before the photo session is made; a null session or device
            // throws here and lands in the catch below.
            camera.captureSession!!.stopRepeating()
            val reader = camera.photoReader
            if (reader != null) {
                try {
                    // A failure to close the old reader is only logged, so the photo request still
                    // goes ahead.
                    reader.close()
                } catch (e: Exception) {
                    Log.e("CameraFenriro", "Error while closing HI RES image reader", e)
                    LoggerHolder.logger?.log("CameraFenriro", "Error while closing HI RES image reader")
                }
            }
            // A fresh reader sized to camera.outputSize holds at most two images; with a null
            // handler its listener runs on the calling thread's looper.
            val newReader = ImageReader.newInstance(camera.outputSize.width, camera.outputSize.height, 256, 2)
            camera.photoReader = newReader
            newReader.setOnImageAvailableListener(FrameImageListener(camera), null)
            val builder = camera.cameraDevice!!.createCaptureRequest(2)
            val maxZoom = camera.maxDigitalZoom
            // The preview crop is copied only when the device can zoom and the crop differs from
            // the full active array, so an unzoomed photo carries no crop region.
            if (maxZoom != null && maxZoom > 1.0f) {
                val activeArray = camera.activeArraySize
                if (activeArray != null) {
                    val crop = camera.cropRegion
                    if (crop != null && activeArray != crop) {
                        builder.set(CaptureRequest.SCALER_CROP_REGION, camera.cropRegion)
                    }
                }
            }
            if (camera.flashEnabled) {
                builder.set(CaptureRequest.FLASH_MODE, 2)
            }
            // The photo reader's surface is the new session's only output; PhotoSessionCallback
            // submits this builder once the session is configured.
            builder.addTarget(camera.photoReader!!.surface)
            camera.cameraDevice!!.createCaptureSession(
                Collections.singletonList(camera.photoReader!!.surface),
                PhotoSessionCallback(camera, builder),
                camera.backgroundHandler
            )
        } catch (e: Exception) {
            // Any failure, including a missing session or device, is logged and reported through
            // the message handler, as PhotoSessionCallback reports its failures.
            Log.e("CameraFenriro", "Error while requesting HI RES photo", e)
            LoggerHolder.logger?.log("CameraFenriro", "Error while requesting HI RES photo")
            val handler = camera.messageHandler as CameraMessageHandler
            handler.sendMessage(handler.obtainMessage(1, "Cannot take photo"))
        }
    }
}
