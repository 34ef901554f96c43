/*
 * Sets overlay state 110, then sends state event 2006 to the callback. The state is set even when
 * no callback exists.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayStateEventHandler2006(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.run {
            setState(110)
            callback?.onStateEvent(2006)
        }
    }
}
