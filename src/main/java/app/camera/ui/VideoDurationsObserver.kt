/*
 * Handles the end of recording by taking the segment durations from a SingleEvent, logging them,
 * passing them to the overlay, resetting its progress to zero and seeking the timeline's last
 * entry animation.
 */
package app.camera.ui

import android.util.Log
import androidx.lifecycle.Observer
import logging.LoggerHolder
import app.ui.binding.CameraBinding
import app.ui2.SingleEvent

/**
 * [SingleEvent.getContentIfNotHandled] of this observable contains recorded videos durations as list of [Long].
 */
internal class VideoDurationsObserver<T>(
    private val binding: CameraBinding,
) : Observer<T> {

    override fun onChanged(value: T) {
        (value as SingleEvent<*>?)?.getContentIfNotHandled()?.let { content ->
            val durations = content as List<Long>
            val message = "cameraRecordingFinished VIDEO_DURATIONS:$durations"
            Log.d("CameraFragment", message)
            LoggerHolder.logger?.log("CameraFragment", message)
            with(binding) {
                cameraOverlay.setVideoDurations(durations)
                cameraOverlay.videoRecordingProgress = 0
                // With durations [3000, 5000] the seek uses 5000; an empty list seeks with 0.
                cameraOverlay.cameraOverlayBinding.timeline.seekLastEntryAnimation(durations.lastOrNull() ?: 0L)
            }
        }
    }
}
