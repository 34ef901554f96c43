/*
 * Shows a new remaining time in the overlay's timer text, then rebuilds the fragment's timeline
 * mode from the maximum recording duration and applies it.
 */
package app.camera.ui

import app.ui.binding.CameraBinding
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView

/**
 * Updates remaining video time
 */
internal class RemainingTimeTextUpdater(
    private val binding: CameraBinding,
    private val fragment: CameraFragment,
) : (Long) -> Unit {
    override fun invoke(newTime: Long) {
        binding.cameraOverlay.cameraOverlayBinding.timerText.text = fragment.videoTimeIntervalFormatter.formatDuration(newTime)
        fragment.apply {
            timeLineMode = TimeLineRecorderView.TimeLineMode(viewModel.maxRecordingDurationMs)
            // Here this.binding is the fragment's own binding.
            this.binding.cameraOverlay.setTimeLineMode(timeLineMode)
        }
    }
}
