package app.camera.ui2

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView

/**
 * The record button's touch listener: a press starts a recording, or stops the one in progress,
 * through the overlay's action callback.
 */
class OverlayTouchListener(private val overlayView: CameraOverlayView) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val callback = overlayView.actionCallback
            if (overlayView.recordingInProgress) callback?.onRecordStopped() else callback?.onRecordStarted()
        }
        return true
    }
}
