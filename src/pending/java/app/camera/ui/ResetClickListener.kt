/*
 * Click handler that passes null to the camera view model's handleState.
 */
package app.camera.ui

import android.view.View

class ResetClickListener(private val cameraFragment: CameraFragment) : (View) -> Unit{
  override fun invoke(view: View) {
    cameraFragment.viewModel.handleState(null)
  }
}
