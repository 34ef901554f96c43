/*
 * Starts an immediate photo capture when one is allowed; otherwise it cancels a pending countdown
 * and refreshes the UI.
 */
package app.camera.ui

internal class RecordStateToggle(
    private val viewModel: CameraViewModel
) : Function0<Unit> {
    override fun invoke() {
        if (viewModel.canTakePhoto()) {
            viewModel.recordingState = CameraStateType.Capturing
            viewModel.timerDelay = false
            viewModel.handleState(CameraUiState.CapturingPhotoState(0))
            // Returning here stops the countdown-cancel check from running once a capture has
            // started.
            return
        }

        val currentState = viewModel.recordingState
        // Any state other than Countdown leaves everything as it is.
        if (currentState == CameraStateType.Countdown) {
            viewModel.recordingState = CameraStateType.Cancelled
            viewModel.updateUiState()
        }
    }
}
