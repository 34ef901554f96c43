/*
 * On any click, asks the fragment's view model to move the camera UI back to IdleState.
 */
package app.camera.ui

import android.view.View

/**
 * Click listener, переводящий камеру в [CameraUiState.IdleState].
 */
internal class CameraFragmentClickHandler(private val fragment: CameraFragment) :
    (View) -> Unit {
    override fun invoke(v: View) = with(fragment) {
        viewModel.handleState(CameraUiState.IdleState)
    }
}
