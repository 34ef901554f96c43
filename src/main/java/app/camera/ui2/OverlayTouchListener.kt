package app.camera.ui2

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import app.camera.ui.ModeType
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView

/**
 * The record button's touch listener: in the photo mode a press takes a photo; in the video mode
 * it starts a recording, or stops the one in progress, through the overlay's action callback.
 */
class OverlayTouchListener(private val overlayView: CameraOverlayView) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val callback = overlayView.actionCallback
            if (overlayView.recordMode == ModeType.ModeA.INSTANCE) callback?.onRecordStopped() else callback?.onRecordStarted()
        }
        return true
    }
}
