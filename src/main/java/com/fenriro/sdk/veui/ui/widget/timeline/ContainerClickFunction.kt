/*
 * Click handler that tells the container's action callback, if set, that scrolling stopped.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.View

internal class ContainerClickFunction(private val container: TimelineContainerView) : Function1<View, Unit> {
    override fun invoke(v: View) {
        container.actionCallback?.onScrollStopped()
    }
}
