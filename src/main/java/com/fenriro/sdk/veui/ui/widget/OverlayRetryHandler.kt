/*
 * Sets overlay state 106, the same state the dismiss handler sets, before reporting the retry
 * click to the callback.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayRetryHandler(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.run {
            setState(106)
            callback?.onRetryClick()
        }
    }
}
