package app.camera.ui

import app.ui.binding.CameraBinding

internal class LutsOverlayUpdater(
    private val overlayHolder: CameraBinding,
    private val viewState: CameraUiState
) : Function1<List<LutEffect>, Unit> {
    override fun invoke(luts: List<LutEffect>) {
        val overlayView = overlayHolder.cameraOverlay
        // The second argument is true when the overlay's current state differs from viewState.
        overlayView.H(luts, overlayView.getCameraViewState() != viewState)
    }
}
