package app.editor3

import android.view.MotionEvent
import android.view.View
import app.music.bridge.GestureController
import com.fenriro.sdk.veui.ui.widget.BoardView

class BoardTouchListener(
    private val boardView: BoardView,
    private val gestureDetector: GestureController
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed, so other listeners can still handle it.
        if (!boardView.e) return false

        // Only the view stored in p may drive gestures; a null p accepts any view.
        val isTouchAllowed = with(boardView) { p == null || p == v }
        if (!isTouchAllowed) return false

        with(gestureDetector) {
            // Each detector sees the event only when its config flag is enabled.
            if (config.rotationEnabled) {
                scaleRotateDetector.onTouchEvent(event)
            }

            if (config.scaleEnabled) {
                scaleDetector.onTouchEvent(event)
            }

            if (config.clickEnabled) {
                tapDetector.onTouchEvent(event)
            }

            if (config.moveEnabled) {
                dragDetector.onTouchEvent(event)
            }

            val detectorBecomeInactive =
                !scaleRotateDetector.isActive && !scaleDetector.isActive && !tapDetector.isActive && !dragDetector.isActive

            if (detectorBecomeInactive) {
                // No detector is active any more: finish the pending gesture
                if (pendingReset) {
                    gestureActive = false
                    pendingReset = false
                    listener.onScaleEnd()
                }
            } else if (!pendingReset && gestureActive) {
                // A detector became active: start the gesture
                pendingReset = true
                listener.onScaleBegin()
            }
        }

        // Once allowed past both checks, every event is consumed, whether or not any detector
        // reacted.
        return true
    }
}
