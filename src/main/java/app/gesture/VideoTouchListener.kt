package app.gesture

import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView

/**
 * Hands each touch on the video timeline to its tap detector, which clears the range selection on
 * a tap, without consuming it.
 */
class VideoTouchListener(private val container: TimelineVideoContainerView) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        container.thumbsLoader.onTouchEvent(event)
        // False lets the view's own click and long-click handling still run.
        return false
    }
}
