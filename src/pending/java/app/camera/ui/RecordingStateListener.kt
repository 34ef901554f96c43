package app.camera.ui

import android.animation.ValueAnimator
import android.util.Log
import android.view.animation.LinearInterpolator
import app.camera.ui2.DurationAnimatorListener
import logging.LoggerHolder
import app.ui.binding.CameraBinding

internal class RecordingStateListener(
    private val binding: CameraBinding,
) : (Boolean) -> Unit {

    /**
     * Only a start is acted on; a stop is just logged.
     */
    override fun invoke(started: Boolean) {
        val message = "recordingChanged STARTED: $started"
        Log.d("CameraFragment", message)
        LoggerHolder.logger?.log("CameraFragment", message)
        if (started) {
            with(binding.cameraOverlay) {
                val timeLineRecorderView = cameraOverlayBinding.timeLineRecorderView
                val remainingDuration = I0?.n() ?: 0L
                // Zero or missing remaining time adds no segment, but J0 is still cleared below.
                if (remainingDuration > 0) {
                    if (timeLineRecorderView.g()) {
                        timeLineRecorderView.d()
                    }
                    val segmentView = timeLineRecorderView.f()
                    timeLineRecorderView.addView(segmentView)
                    // Counts linearly from 0 to the remaining milliseconds over that same time,
                    // e.g. 5000 ms runs 0 to 5000 over five seconds.
                    val valueAnimator = ValueAnimator.ofInt(0, remainingDuration.toInt()).apply {
                        duration = remainingDuration
                        interpolator = LinearInterpolator()
                        addUpdateListener(DurationAnimatorListener(segmentView))
                    }
                    segmentView.animator = valueAnimator
                    segmentView.isRecording = true
                }
                J0?.clear()
            }
        }
    }

}
