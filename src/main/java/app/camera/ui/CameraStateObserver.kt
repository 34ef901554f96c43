/*
 * Maps each camera UI state to fragment and overlay updates. The two effect-panel states start
 * effect observation with different codes, and all other states are passed to the overlay. Only
 * the masks state blocks the exposure gesture, and every other state unblocks it.
 */
package app.camera.ui

import android.view.View
import app.ui.binding.CameraBinding

/**
 * Обработчик событий состояния камеры
 *
 * @param binding контейнер всех дочерних элементов разметки
 * @param fragment активность камеры
 */
class CameraStateObserver(
    private val binding: CameraBinding,
    private val fragment: CameraFragment,
) : (CameraUiState) -> Unit {
    override fun invoke(state: CameraUiState) {
        when (state) {
            is CameraUiState.ToggleColorEffects -> {
                fragment.observeEffects(1000, state)
                fragment.setExposureGestureBlocked(false)
            }
            is CameraUiState.ToggleMasks -> {
                fragment.observeEffects(1001, state)
                fragment.setExposureGestureBlocked(true)
            }
            is CameraUiState.Normal -> {
                // Only the Normal state hides the wait dialog before the state is passed on.
                binding.waitDialog.visibility = View.GONE
                fragment.setExposureGestureBlocked(false)
                binding.cameraOverlay.cameraViewState = state
            }
            else -> {
                fragment.setExposureGestureBlocked(false)
                binding.cameraOverlay.cameraViewState = state
            }
        }
    }
}
