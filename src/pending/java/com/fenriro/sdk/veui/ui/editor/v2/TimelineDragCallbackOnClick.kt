/*
 * On click, reports a null drag part to the container's action callback, if set.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View

internal class TimelineDragCallbackOnClick(
    private val container: TimelineContainerV2View,
) : (View) -> Unit {
    override fun invoke(view: View) {
        container.actionCallback?.onDragPartChanged(null)
    }
}
