/*
 * Click handler that lifts the clicked view to elevation 10 so it draws above its siblings, then
 * reports its video range, if any.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView.Companion.getVideoRange

internal class VideoContainerClickFunction(private val container: TimelineVideoContainerView) : Function1<View, Unit> {
    override fun invoke(v: View) {
        v.elevation = 10f
        v.getVideoRange()?.let { range ->
            container.actionCallback?.onRangeSelected(range)
        }
    }
}
