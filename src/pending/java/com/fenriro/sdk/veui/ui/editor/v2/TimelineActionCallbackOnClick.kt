/*
 * Reports a view click to the container's action callback, if one is set.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View

internal class TimelineActionCallbackOnClick(
    private val container: TimelineContainerV2View,
) : (View) -> Unit {
    override fun invoke(view: View) {
        container.actionCallback?.onActionClick()
    }
}
