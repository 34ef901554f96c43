/*
 * Callback that passes each LUT effect list it receives on to the camera overlay view, in the same
 * way as the AR effects updater.
 */
package app.camera.ui

import app.ui.binding.CameraBinding
import com.fenriro.sdk.core.effects.CheckableArEffect

internal class LutsOverlayUpdater(
    private val overlayHolder: CameraBinding,
    private val viewState: CameraUiState
) : Function1<List<CheckableArEffect>, Unit> {
    override fun invoke(luts: List<CheckableArEffect>) {
        val overlayView = overlayHolder.cameraOverlay
        // The flag is true when the overlay's view state differs from the viewState captured at
        // construction.
        overlayView.updateEffects(luts, overlayView.cameraViewState != viewState)
    }
}
