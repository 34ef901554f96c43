/*
 * Runs three steps in order: it sets overlay state 101, sends state event 1000 to the callback,
 * then scrolls to the checked color effect with true. The scroll runs even without a callback.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayStateEventHandler1000WithRefresh(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.run {
            setState(101)
            callback?.onStateEvent(1000)
            scrollToCheckedColorEffect(true)
        }
    }
}
