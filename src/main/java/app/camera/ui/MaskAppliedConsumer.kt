/*
 * Forwards each Boolean to the camera overlay's setMaskApplied.
 */
package app.camera.ui

import app.ui.binding.CameraBinding

class MaskAppliedConsumer(private val binding: CameraBinding) : (Boolean) -> Unit{
  override fun invoke(value: Boolean) {
    binding.cameraOverlay.setMaskApplied(value)
  }

}
