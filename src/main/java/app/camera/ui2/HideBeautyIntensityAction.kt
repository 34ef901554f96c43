package app.camera.ui2

import androidx.core.view.isVisible
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView

/** Hides the overlay's beauty intensity panel once it has slid out. */
class HideBeautyIntensityAction(private val overlayView: CameraOverlayView) : () -> Unit {
    override fun invoke() {
        overlayView.cameraOverlayBinding.topBar.isVisible = false
    }
}
