/*
 * Runs once, on the first layout change, and then unregisters itself. It sets the timeline view's
 * y to half of the container height minus the container's p; for example, height 400 and p 100
 * give y 150.
 */
package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.j_2

class TimelineLayoutListener(private val timelineView: j_2, private val videoContainer: TimelineVideoContainerV2View) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        timelineView.y = (videoContainer.height - videoContainer.p) / 2f
    }
}
