/*
 * Receives the camera's render frame rate, logs it to Logcat and to the optional shared logger,
 * then shows it on the camera overlay.
 */
package app.camera.ui

import android.util.Log
import app.ui.binding.CameraBinding
import logging.LoggerHolder

class RenderFpsLogger(private val binding: CameraBinding) : (Int) -> Unit {

    override fun invoke(fps: Int) {
        val message = "Camera render fps = $fps"
        Log.d("CameraFragment", message)
        LoggerHolder.logger?.log("CameraFragment", message)
        binding.cameraOverlay.setRenderFps(fps)
    }

}
