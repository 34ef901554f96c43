/*
 * On click, binds the view model's thumbnail binder to the binding's confirm button and then moves
 * the UI into the timer state.
 */
package app.camera.ui

import android.view.View
import app.ui.binding.MainScreenBinding

internal class TimerButtonClickHandler(
    private val fragment: CameraFragment,
    private val timerButtonBinding: MainScreenBinding
) : (View) -> Unit {
    override fun invoke(v: View) = with(fragment) {
        val viewModel = viewModel
        val timerController = viewModel.thumbnailBinder
        viewModel.selectedTimer.value
        timerController.bindThumbnail(
            fragment,
            timerButtonBinding.confirmButton
        )
        // Each click creates a new TimerOpen instance.
        viewModel.handleState(CameraUiState.TimerOpen())
    }
}
