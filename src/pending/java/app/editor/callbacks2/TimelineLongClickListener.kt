/*
 * On a long press of a view tied to a video range, either starts a drag or reports a tap,
 * depending on the view's drag mode; views without a range are ignored. It always returns false,
 * so the long click is never reported as consumed.
 */
package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineDragModeKt
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView

class TimelineLongClickListener(
    private val container: TimelineVideoContainerV2View
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val videoRange = TimelineVideoContainerV2View.getVideoRange(view)
        if (videoRange != null) {
            val dragPart = com.fenriro.sdk.veui.ui.widget.timeline.TimelineDragModeKt.getDragMode(view)
            // A view with no drag mode set is given EFFECT, and so it takes the tap path.
            val dragPart2 = dragPart ?: TimelineEffectsContainerView.DragPart.EFFECT
            com.fenriro.sdk.veui.ui.widget.timeline.TimelineDragModeKt.setDragMode(view, dragPart2)
            if (com.fenriro.sdk.veui.ui.widget.timeline.TimelineDragModeKt.getDragMode(view) != TimelineEffectsContainerView.DragPart.EFFECT) {
                container.touchDownX = 0
                container.dragHelper.touchedView = view
                container.dragHelper.callback.startDrag(view)
            } else {
                container.actionCallback?.onVideoRangeTapped(videoRange)
            }
        }
        return false
    }
}
