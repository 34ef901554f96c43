package app.gesture

import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView.Companion.getVideoRange
import com.fenriro.sdk.veui.ui.widget.timeline.getDragMode
import com.fenriro.sdk.veui.ui.widget.timeline.setDragMode

/**
 * A long press on a video range's pointer starts a trim drag; on the range itself it reports a
 * click on the range.
 */
class VideoLongClickListener(private val container: TimelineVideoContainerView) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val range = view.getVideoRange() ?: return false
        // A view with no drag mode yet counts as the whole range.
        val mode = view.getDragMode() ?: TimelineEffectsContainerView.DragPart.EFFECT
        view.setDragMode(mode)
        if (mode != TimelineEffectsContainerView.DragPart.EFFECT) {
            container.dragDetector.touchedView = view
            container.dragDetector.callback.onDragStart(view)
        } else {
            container.actionCallback?.onRangeClicked(range)
        }
        return false
    }
}
