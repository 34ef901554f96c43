package app.camera.ui

import app.ui.binding.CameraBinding

/**
 * Updates the camera debug info text
 */
internal class CameraInfoTextUpdater(
    private val binding: CameraBinding,
) : (String) -> Unit {

    /**
     * Forwards the text unchanged to the overlay.
     */
    override fun invoke(debugMessage: String) {
        binding.cameraOverlay.setCameraInfoText(debugMessage)
    }

}
