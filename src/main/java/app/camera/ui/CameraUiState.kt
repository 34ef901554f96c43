/*
 * Lists the camera screen's UI states as a sealed hierarchy, so a when over them can be
 * exhaustive. Every state but IdleState carries OverlayViewsStates. The two timer states also hold
 * the TimerEntry in use and have no default overlay states, so callers must supply both.
 */
package app.camera.ui

import app.pip.TimerEntry

sealed class CameraUiState {

    data class Normal(val states: OverlayViewsStates = OverlayViewsStates()) : CameraUiState()

    /**
     * Holds no overlay states, unlike every other case, so code reading them must handle it
     * separately.
     */
    object IdleState : CameraUiState()

    data class RecordingVideo(val states: OverlayViewsStates = OverlayViewsStates()) :
        CameraUiState()

    data class RecordingWithTimerVideo(
        val timerEntry: TimerEntry,
        val states: OverlayViewsStates
    ) : CameraUiState()

    data class CapturingPhoto(val states: OverlayViewsStates = OverlayViewsStates()) :
        CameraUiState()

    data class CapturingWithTimerPhoto(
        val timerEntry: TimerEntry,
        val states: OverlayViewsStates
    ) : CameraUiState()

    data class PipSettingsOpen(val states: OverlayViewsStates = OverlayViewsStates()) :
        CameraUiState()

    data class TimerOpen(val states: OverlayViewsStates = OverlayViewsStates()) :
        CameraUiState()

    data class ToggleColorEffects(val states: OverlayViewsStates = OverlayViewsStates()) :
        CameraUiState()

    data class ToggleMasks(val states: OverlayViewsStates = OverlayViewsStates()) :
        CameraUiState()

    data class ApplyingBeauty(val states: OverlayViewsStates = OverlayViewsStates()) :
        CameraUiState()
}
