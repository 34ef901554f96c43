/*
 * Used as a click listener function, it forwards any view click to the overlay's callback and does
 * nothing when no callback is set.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

class EditorOverlayClickHandler(private val overlayView: EditorOverlayView): Function1<View, Unit> {
    override fun invoke(view: View) {
        overlayView.callback?.onOverlayClick()
    }
}
