/*
 * Logs each frame rate the camera reports to Logcat and, when one is set, to the shared logger,
 * then shows it on the overlay.
 */
package app.camera.ui

import android.util.Log
import logging.LoggerHolder
import app.ui.binding.CameraBinding

internal class FpsUpdater(
    private val binding: CameraBinding,
) : (Int) -> Unit {

    override fun invoke(fps: Int) {
        val message = "Camera frames fps = $fps"
        Log.d("CameraFragment", message)
        LoggerHolder.logger?.log("CameraFragment", message)
        binding.cameraOverlay.setCameraFps(fps)
    }

}
