/*
 * Record-button handler for video that ignores recording or saving, cancels a countdown, starts
 * recording when allowed, or stops a requested recording once the minimum chunk length is reached.
 * The checks run in this order, and each early branch returns, so only one of them acts on each
 * call. The stop branch uses the main handler and the timer listener to either postpone or perform
 * the stop.
 */
package app.camera.ui

import i1.MathUtils

internal class RecordTimeoutCheck(
    private val viewModel: CameraViewModel
) : Function0<Unit> {
    override fun invoke() {
        val currentState = viewModel.captureState
        // A recording or save that is already running is never interrupted from here.
        if (currentState is ActionType.Recording || currentState is ActionType.Saving) {
            return
        }

        if (currentState is ActionType.Countdown) {
            viewModel.captureState = ActionType.Cancelled
            viewModel.updateUiState()
            return
        }

        if (viewModel.canRecordVideo()) {
            viewModel.captureState = ActionType.Recording
            viewModel.timerDelay = false
            viewModel.handleState(CameraUiState.RecordingVideoState(0))
            return
        }

        val state = viewModel.captureState
        // isBeautyOn is set to true when a stop is postponed, so later calls skip this block for
        // as long as it stays true.
        if (state is ActionType.StopRequested && !viewModel.isBeautyOn) {
            val currentSecond = viewModel.currentSecond
            val settings = viewModel.settings
            val handler = viewModel.mainHandler
            val timerListener = viewModel.timerListener
            // Postpone stopping until the minimum chunk duration is reached.
            if (currentSecond < settings.minRecordedChunkVideoDurationMs) {
                viewModel.isBeautyOn = true
                // Any pending timer callback is removed first, so only the delayed post below
                // remains.
                handler.removeCallbacks(timerListener)
                // The delay is the missing time scaled by the speed multiplier; for example, a
                // minimum of 2000 with 1500 recorded and a multiplier of 0.5 gives round(250) =
                // 250.
                val delay = MathUtils.roundToLong(
                    (settings.minRecordedChunkVideoDurationMs - viewModel.currentSecond) * viewModel.recordSpeed.multiplier
                )
                handler.postDelayed(timerListener, delay)
            } else {
                // The pending timer callback is removed before the UI refresh and the stop.
                handler.removeCallbacks(timerListener)
                viewModel.updateUiState()
                viewModel.stopVideoRecording()
            }
        }
    }
}
