package app.editor.callbacks2

import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View

/**
 * Passes each touch event to the container's lazyHolder, then returns false so the event stays
 * unconsumed and the view's own handling still runs.
 */
class TimelineTouchListener(
    private val container: TimelineVideoContainerV2View
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        container.lazyHolder.onTouchEvent(event)
        return false
    }
}
