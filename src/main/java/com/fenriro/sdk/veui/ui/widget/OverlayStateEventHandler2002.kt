/*
 * Sets overlay state 103, then sends state event 2002 to the callback. The state is set even when
 * no callback exists.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayStateEventHandler2002(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.run {
            setState(103)
            callback?.onStateEvent(2002)
        }
    }
}
