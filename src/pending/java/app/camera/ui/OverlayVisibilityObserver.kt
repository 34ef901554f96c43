package app.camera.ui

import app.ui.binding.CameraBinding

internal class OverlayVisibilityObserver(private val binding: CameraBinding) : (Boolean) -> Unit {
    override fun invoke(isFrontCameraFlashlightEnabled: Boolean) {
        val cameraOverlayView = binding.cameraOverlayView
        // The value is applied only while D is set; otherwise it is dropped.
        if (cameraOverlayView.D) {
            cameraOverlayView.E = isFrontCameraFlashlightEnabled
            cameraOverlayView.x()
        }
    }
}
