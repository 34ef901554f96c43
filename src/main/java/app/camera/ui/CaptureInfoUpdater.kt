/*
 * Logs each ISO and exposure-time pair and shows it in the overlay's mute-mic text view, colored
 * by the exposure time.
 */
package app.camera.ui

import android.graphics.Color
import android.util.Log
import logging.LoggerHolder
import app.ui.binding.CameraBinding
import java.util.concurrent.TimeUnit

/**
 * Catches info about camera iso changes
 */
internal class CaptureInfoUpdater(
    private val binding: CameraBinding,
) : (Pair<Int, Int>) -> Unit {

    override fun invoke(captureInfo: Pair<Int, Int>) {
        val message = "Camera iso = ${captureInfo.first} time = ${captureInfo.second}"
        Log.d("CameraFragment", message)
        LoggerHolder.logger?.log("CameraFragment", message)
        with(captureInfo) {
            val isoValue = first
            val timeValue = second
            with(binding.cameraOverlay.cameraOverlayBinding) {
                // For (400, 20) this reads "Iso=400  20ms"; the threshold below is 1000 / 30 = 33
                // by integer division, so 33 turns magenta and 32 stays yellow.
                muteMicText.text = "Iso=$isoValue  ${timeValue}ms"
                // Highlight exposure times that don't fit into a 30 fps frame
                muteMicText.setTextColor(
                    if (timeValue >= TimeUnit.SECONDS.toMillis(1L) / 30) Color.MAGENTA else Color.YELLOW
                )
            }
        }
    }

}
