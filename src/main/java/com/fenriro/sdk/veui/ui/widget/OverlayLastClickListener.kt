/*
 * Turns a view click into the overlay callback's last event. Nothing happens while no callback is
 * set.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayLastClickListener(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.callback?.onLastClick()
    }
}
