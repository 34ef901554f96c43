/*
 * Each click advances the maximum recording duration to the next entry of the config's list. The
 * new value is stored in the config, the session camera and maxDuration, in that order. An empty
 * list is only logged.
 */
package app.camera.ui

import android.util.Log
import android.view.View
import logging.LoggerHolder

class VideoDurationToggleListener(private val fragment: CameraFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        with(fragment) {
            val viewModel = viewModel

            val config = viewModel.config
            val videoDurations = config.videoDurations
            if (videoDurations.isNotEmpty()) {

                val currentDuration = viewModel.maxDuration.value
                // indexOf gives -1 for an unknown or null value, so the cycle restarts at entry 0.
                // With [15000, 60000] and 60000 current, (1+1)%2 picks 15000.
                val newDuration =
                    videoDurations[(videoDurations.indexOf(currentDuration) + 1) % videoDurations.size]

                config.maxRecordedTotalVideoDurationMs = newDuration
                viewModel.sessionCamera.setMaxDurationMs(newDuration)
                viewModel.maxDuration.value = newDuration
            } else {
                Log.d("CameraViewModel", "videoDurations is empty")
                LoggerHolder.logger?.log("CameraViewModel", "videoDurations is empty")
            }
        }
    }
}
