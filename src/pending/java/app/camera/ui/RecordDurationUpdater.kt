/*
 * Timer-start callback that sets the remaining auto-stop budget and, if capture is allowed, puts a
 * photo or video into a countdown state using the selected timer entry.
 */
package app.camera.ui

import app.pip.TimerEntry

internal class RecordDurationUpdater(
    private val viewModel: CameraViewModel,
    private val duration: Long
) : () -> Unit  {
    override fun invoke() {
        val elapsed = viewModel.timeline.totalDuration()
        // The remaining time is the limit minus what the timeline already holds; for example, a
        // limit of 60000 with 15000 recorded leaves 45000.
        viewModel.autoStopDuration = duration - elapsed
        val mode = viewModel.cameraMode.getValue()?.content
        // Only the Photo mode takes the photo branch; any other mode, including a null one, goes
        // to the video check.
        if (mode == ModeType.Photo) {
            if (viewModel.canTakePhoto()) {
                viewModel.recordingState = CameraStateType.Countdown
                viewModel.timerDelay = true
                // If nothing is selected, a TimerEntry of 0 is used instead.
                val timerData = viewModel.arEffectSelectionState.getValue() ?: TimerEntry(0L)
                viewModel.handleState(
                    CameraUiState.CapturingWithTimerPhotoState(timerData, OverlayViewsStates())
                )
            }
        } else if (viewModel.canRecordVideo()) {
            // The video branch records its countdown in captureState, while the photo branch uses
            // recordingState.
            viewModel.captureState = ActionType.Countdown
            viewModel.timerDelay = true
            val timerData = viewModel.arEffectSelectionState.getValue() ?: TimerEntry(0L)
            viewModel.handleState(
                CameraUiState.RecordingWithTimerVideoState(timerData, OverlayViewsStates())
            )
        }
    }
}
