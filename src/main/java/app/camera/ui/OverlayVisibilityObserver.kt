package app.camera.ui

import app.ui.binding.CameraBinding

internal class OverlayVisibilityObserver(private val binding: CameraBinding) : (Boolean) -> Unit {
    override fun invoke(isFrontCameraFlashlightEnabled: Boolean) {
        val cameraOverlayView = binding.cameraOverlay
        // The value is applied only while the flashlight is supported; otherwise it is dropped.
        if (cameraOverlayView.supportsFlashlight) {
            cameraOverlayView.flashlightOn = isFrontCameraFlashlightEnabled
            cameraOverlayView.updateFlashlightButton()
        }
    }
}
