/*
 * Handler that reports a removal with a null range to the container's action callback, if set.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.View

internal class ContainerDragFunction(private val container: TimelineContainerView) : Function1<View, Unit> {
    override fun invoke(v: View) {
        container.actionCallback?.onRangeRemoved(null)
    }
}
