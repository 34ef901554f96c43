/*
 * Handles the preview session outcome: a configured session is stored on the camera and the
 * repeating preview request is applied, while a failure is retried once with another format before
 * being reported as message 1.
 */
package com.fenriro.android.sdk.camera

import android.hardware.camera2.CameraCaptureSession
import android.util.Log
import app.camera.CameraMessageHandler
import logging.LoggerHolder

class PreviewSessionCallback(private val camera: Camera2) : CameraCaptureSession.StateCallback() {

    override fun onConfigureFailed(session: CameraCaptureSession) {
        val error = "Cannot configure preview session = $session"
        Log.w("CameraFenriro", error)
        LoggerHolder.logger?.log("CameraFenriro", error)
        // previewFormat belongs to Camera2 itself rather than this instance, so the switch to 35
        // holds for later sessions, and a second failure falls through to the report below.
        if (Camera2.previewFormat == 1) {
            // Retry the preview session with the fallback format
            Camera2.previewFormat = 35
            camera.closePreviewSession()
            Camera2.createPreviewSession(camera)
            return
        }
        val handler = camera.messageHandler as CameraMessageHandler
        handler.sendMessage(handler.obtainMessage(1, "Cannot configure session for preview."))
    }

    override fun onConfigured(session: CameraCaptureSession) {
        // No session is stored if the device has already been closed.
        if (camera.cameraDevice == null) {
            return
        }

        camera.captureSession = session
        camera.createRequestBuilder(null)?.let {
            camera.applyRequest(true, it, camera.previewCaptureCallback)
        }
    }
}
