package app.camera.ui

/**
 * Where the camera screen's recording stands: from Idle a clip is Ready or counts down, then
 * records and stops.
 */
sealed class VideoRecordingState {
    object Idle : VideoRecordingState()
    object Ready : VideoRecordingState()
    object Countdown : VideoRecordingState()
    object Recording : VideoRecordingState()
    object Stopping : VideoRecordingState()
}
