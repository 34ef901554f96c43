/*
 * Forwards each Boolean to the camera overlay's setMuteMicEnabled.
 */
package app.camera.ui

import app.ui.binding.CameraBinding

class MuteMicConsumer(private val binding: CameraBinding) : (Boolean) -> Unit{
  override fun invoke(value: Boolean) {
    binding.cameraOverlay.setMuteMicEnabled(value)
  }

}
