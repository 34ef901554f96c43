/*
 * Delegate for a double zoom value that, after every assignment, reports a new time per pixel to
 * the timeline's callback.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TimelineZoomDelegate(
    initial: Double,
    private val timelineView: TimelineContainerV2View
) : ObservableProperty<Double>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Double, newValue: Double) {
        // For example, a width of 1000 and a value of 4.0 give 250.0 before q.
        timelineView.actionCallback?.onTimeMsPerPixelChanged(i1.o_2.q(timelineView.width / newValue))
    }
}
