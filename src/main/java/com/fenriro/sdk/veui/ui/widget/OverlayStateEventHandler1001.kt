/*
 * Sets overlay state 108, then sends state event 1001 to the callback. The state is set even when
 * no callback exists.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayStateEventHandler1001(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.run {
            setState(108)
            callback?.onStateEvent(1001)
        }
    }
}
