package app.camera.ui

/**
 * The hands-free record: the clip stops by itself once the timeline reaches the requested
 * duration; the selected timer counts down first.
 */
class StartHandsFreeRecording(
    private val viewModel: CameraViewModel,
    private val requestedDurationMs: Long
) : () -> Unit {
    override fun invoke() {
        // The timeline's duration is the whole session's: the clip records what is left up to it.
        viewModel.autoStopDuration = requestedDurationMs - viewModel.recordingTimeline.totalDuration
        viewModel.recordVideo()
    }
}
