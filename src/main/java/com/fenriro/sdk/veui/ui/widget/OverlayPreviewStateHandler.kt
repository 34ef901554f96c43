/*
 * Sets overlay state 102, then sends state event 2001 to the callback. The state change happens
 * even without a callback.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayPreviewStateHandler(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.setState(102)
        overlayView.callback?.onStateEvent(2001)
    }
}
