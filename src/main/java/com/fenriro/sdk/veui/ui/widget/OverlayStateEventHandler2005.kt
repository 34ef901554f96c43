/*
 * Sets overlay state 109, then sends state event 2005 to the callback. The state is set even when
 * no callback exists.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayStateEventHandler2005(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.run {
            setState(109)
            callback?.onStateEvent(2005)
        }
    }
}
