package app.camera.ui2

import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView

/** The overlay's remaining-time listener: shows the time left through its duration formatter. */
class UpdateRemainingTimeAction(private val overlayView: CameraOverlayView) : (Long) -> Unit {
    override fun invoke(remainingMs: Long) {
        overlayView.durationFormatter?.let {
            overlayView.cameraOverlayBinding.timerText.text = it.formatDuration(remainingMs)
        }
    }
}
