/*
 * Logs each recording state change and, when recording starts, adds a segment to the overlay's
 * timeline that grows with recording time. The segment's width comes from a linear ValueAnimator
 * that runs from 0 to the remaining duration over that many milliseconds, so the animated value
 * equals elapsed milliseconds. The animator is attached to the segment but is not started here,
 * and a stop only logs.
 */
package app.camera.ui

import android.animation.ValueAnimator
import android.util.Log
import android.view.animation.LinearInterpolator
import logging.LoggerHolder
import app.ui.binding.CameraBinding

internal class RecordingStateListener(
    private val binding: CameraBinding,
) : (Boolean) -> Unit {

    override fun invoke(started: Boolean) {
        val message = "recordingChanged STARTED: $started"
        Log.d("CameraFragment", message)
        LoggerHolder.logger?.log("CameraFragment", message)
        if (started) {
            with(binding.cameraOverlay) {
                val timeLineRecorderView = cameraOverlayBinding.timeline
                // A null action callback gives zero remaining time.
                val remainingDuration = actionCallback?.remainingDuration ?: 0L
                // Zero or missing remaining time adds no segment.
                if (remainingDuration > 0) {
                    // A split view goes only between segments, so the first segment gets none.
                    if (timeLineRecorderView.hasEntries()) {
                        timeLineRecorderView.addSplitView()
                    }
                    val segmentView = timeLineRecorderView.createEntry()
                    timeLineRecorderView.addView(segmentView)
                    val valueAnimator = ValueAnimator.ofInt(0, remainingDuration.toInt()).apply {
                        duration = remainingDuration
                        interpolator = LinearInterpolator()
                        addUpdateListener {
                            // The segment grows with the recorded time, at the timeline's scale.
                            segmentView.layoutParams = segmentView.layoutParams.apply {
                                width = ((it.animatedValue as Int) * segmentView.msPerPixel).toInt()
                            }
                        }
                    }
                    segmentView.animator = valueAnimator
                    segmentView.isRecording = true
                }
            }
        }
    }

}
