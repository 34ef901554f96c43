/*
 * Stores the flag as the overlay's green-screen setting, then refreshes the green-screen button to
 * match.
 */
package app.camera.ui

import app.ui.binding.CameraBinding

class OverlayMaskConsumer(private val binding: CameraBinding) : (Boolean) -> Unit{
  override fun invoke(enabled: Boolean) {
    binding.cameraOverlay.apply {
      greenScreenEnabled = enabled
      updateGreenScreenButton()
    }
  }

}
