/*
 * Reports a volume click to the overlay callback, then confirms the current effect on the overlay.
 * The confirm runs even when no callback is set.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayVolumeClickHandler(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.run {
            callback?.onVolumeClick()
            confirmEffect()
        }
    }
}
