package app.camera.ui2

import androidx.core.view.isVisible
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView

/** Hides the overlay's effects panel once it has slid out. */
class HideEffectsPanelAction(private val overlayView: CameraOverlayView) : () -> Unit {
    override fun invoke() {
        overlayView.cameraOverlayBinding.rightPanel.isVisible = false
    }
}
