/*
 * Reacts to the current segment's recorded length by enabling the fragment's secondary controls
 * only at zero, logging the length, and updating the overlay's remaining time and progress.
 */
package app.camera.ui

import android.util.Log
import logging.LoggerHolder
import app.ui.binding.CameraBinding

internal class RecordedLengthListener(
    private val binding: CameraBinding,
    private val fragment: CameraFragment,
) : (Int) -> Unit {

    override fun invoke(recordedLength: Int) {
        with(fragment) {
            setSecondaryControlsEnabled(recordedLength == 0)
            val message = "recordedLength: $recordedLength"
            Log.d("CameraFragment", message)
            LoggerHolder.logger?.log("CameraFragment", message)
            // Remaining time is the maximum minus the timeline's total minus this length, so
            // 60000, 20000 and 5000 pass 35000.
            this@RecordedLengthListener.binding.cameraOverlay.remainingTimeListener.invoke(viewModel.maxRecordingDurationMs - viewModel.recordingTimeline.totalDuration - recordedLength)
            this@RecordedLengthListener.binding.cameraOverlay.videoRecordingProgress = recordedLength
        }
    }

}
