package app.camera.ui

import android.view.View

/**
 * Обработчик нажатия, переводящий камеру в состояние ToggleMasksState
 *
 * @param fragment активность камеры
 */
class StopClickHandler(
    private val fragment: CameraFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The clicked view is ignored. Every click requests ToggleMasksState(0).
        fragment.viewModel.handleState(CameraUiState.ToggleMasks())
    }
}
