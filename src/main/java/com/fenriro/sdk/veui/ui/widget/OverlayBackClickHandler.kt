/*
 * Reports a back click to the callback first. It then sets overlay state 109, whether or not a
 * callback exists.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayBackClickHandler(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.run {
            callback?.onBackClick()
            setState(109)
        }
    }
}
