/*
 * Turns a view click into the overlay callback's add event. Nothing happens while no callback is
 * set.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayAddClickListener(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.callback?.onAddClick()
    }
}
