package app.gesture

import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.getDragMode
import com.fenriro.sdk.veui.ui.widget.timeline.setDragMode

/**
 * A long press on an effect block starts its drag: of the whole block, or of the pointer that the
 * touch tagged it with.
 */
class EffectsLongClickListener(private val container: TimelineEffectsContainerView) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        view.setDragMode(view.getDragMode() ?: TimelineEffectsContainerView.DragPart.EFFECT)
        container.dragHelper.touchedView = view
        container.dragHelper.callback.onDragStart(view)
        return true
    }
}
