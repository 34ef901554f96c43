/*
 * Routes board touch events to the gesture controller's four detectors, each gated by its config
 * flag, and brackets gestures with begin and end callbacks. The controller's pendingReset and
 * gestureActive flags are shared state: onGestureBegin fires once, only while gestureActive is
 * already set, and onGestureEnd fires once when every detector stops tracking, clearing both
 * flags.
 */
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
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        if (!boardView.gesturesEnabled) return false

        // Only the dragged view may drive gestures; with none dragged any view may.
        val isTouchAllowed = with(boardView) { draggedView == null || draggedView == v }
        if (!isTouchAllowed) return false

        with(gestureDetector) {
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

            // Checked after this event is fed in, so a detector that stopped on it already counts
            // as inactive.
            val detectorBecomeInactive =
                !scaleRotateDetector.tracking && !scaleDetector.tracking && !tapDetector.tracking && !dragDetector.tracking

            if (detectorBecomeInactive) {
                // No detector is active any more: finish the pending gesture
                if (pendingReset) {
                    gestureActive = false
                    pendingReset = false
                    listener.onGestureEnd()
                }
            } else if (!pendingReset && gestureActive) {
                // A detector became active: start the gesture
                pendingReset = true
                listener.onGestureBegin()
            }
        }

        // Every event reaching this point is consumed, even when no detector is enabled.
        return true
    }
}
