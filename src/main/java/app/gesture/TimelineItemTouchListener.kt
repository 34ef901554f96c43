package app.gesture

import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.getDragMode
import com.fenriro.sdk.veui.ui.widget.timeline.setDragMode

/**
 * Shared by the pointer row's children (left pointer, content, right pointer): a touch down tags
 * the row with the drag mode of the child under the finger, so a drag that the row then starts
 * moves that part.
 */
class TimelineItemTouchListener(private val row: View) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            row.setDragMode(view.getDragMode())
        }
        // Not consumed: the row's click and long click still run.
        return false
    }
}
