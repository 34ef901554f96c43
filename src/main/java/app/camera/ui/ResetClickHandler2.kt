package app.camera.ui

import android.view.View

/**
 * Обработчик нажатия, переводящий камеру в состояние ToggleColorEffectsState
 *
 * @param fragment активность камеры
 */
class ResetClickHandler2(
    private val fragment: CameraFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The clicked view is ignored. Every click requests ToggleColorEffectsState(0).
        fragment.viewModel
            .handleState(CameraUiState.ToggleColorEffects())
    }
}
