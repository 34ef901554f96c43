/*
 * Callback that passes each AR effect list it receives on to the camera overlay view.
 */
package app.camera.ui

import app.ui.binding.CameraBinding
import com.fenriro.sdk.core.effects.CheckableArEffect

internal class ArEffectsOverlayUpdater(
    private val overlayHolder: CameraBinding,
    private val viewState: CameraUiState
) : Function1<List<CheckableArEffect>, Unit> {
    override fun invoke(arEffects: List<CheckableArEffect>) {
        val overlayView = overlayHolder.cameraOverlay
        // The second argument is true when the overlay's current view state no longer equals the
        // viewState given at construction.
        overlayView.updateEffects(arEffects, overlayView.cameraViewState != viewState)
    }
}
