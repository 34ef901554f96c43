/*
 * Completes a still photo once the session built by takePhoto is configured: onConfigured sends
 * one capture of the prepared request with the camera's photo capture callback on its background
 * handler. Each failure becomes message 1 on the camera's message handler, carrying a short reason
 * string.
 */
package com.fenriro.android.sdk.camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.util.Log
import app.camera.CameraMessageHandler
import logging.LoggerHolder

class PhotoSessionCallback(
    private val camera: Camera2,
    private val requestBuilder: CaptureRequest.Builder
) : CameraCaptureSession.StateCallback() {

    /**
     * This failure is reported through the message handler. A CameraAccessException in
     * onConfigured is logged and reported through the message handler too.
     */
    override fun onConfigureFailed(session: CameraCaptureSession) {
        val message = "Failed to configure camera to take photo with cameraCaptureSession = $session"
        Log.w("CameraFenriro", message)
        LoggerHolder.logger?.log("CameraFenriro", message)
        val handler = camera.messageHandler as CameraMessageHandler
        handler.sendMessage(
            handler.obtainMessage(1, "Cannot create session to take photo")
        )
    }

    override fun onConfigured(session: CameraCaptureSession) {
        // A null device means the camera was closed before configuration finished, so no capture
        // is made and nothing is reported.
        if (camera.cameraDevice == null) {
            return
        }

        try {
            // Only CameraAccessException is caught here; the request is built from the builder at
            // this point, after takePhoto has set crop, flash and target.
            session.capture(requestBuilder.build(), camera.photoCaptureCallback, camera.backgroundHandler)
        } catch (exc: CameraAccessException) {
            Log.e("CameraFenriro", "Cannot access to camera while capturing!", exc)
            LoggerHolder.logger?.log("CameraFenriro", "Cannot access to camera while capturing!")
            val handler = camera.messageHandler as CameraMessageHandler
            handler.sendMessage(
                handler.obtainMessage(1, "Cannot access camera to take photo")
            )
        }
    }
}
