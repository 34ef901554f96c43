package app.camera.ui

import app.ui.binding.CameraBinding

internal class ArEffectsOverlayUpdater(
    private val overlayHolder: CameraBinding,
    private val viewState: CameraUiState
) : Function1<List<ArEffectGroup>, Unit> {
    override fun invoke(arEffects: List<ArEffectGroup>) {
        val overlayView = overlayHolder.cameraOverlay
        // Same call as the LUT updater, flagged true when the overlay's state differs from
        // viewState.
        overlayView.H(arEffects, overlayView.getCameraViewState() != viewState)
    }
}
