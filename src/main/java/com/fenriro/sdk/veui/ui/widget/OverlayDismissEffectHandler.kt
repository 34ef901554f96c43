/*
 * Sets overlay state 106 before reporting the dismissed effect. The callback therefore runs only
 * after setState has returned.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class OverlayDismissEffectHandler(private val overlayView: EditorOverlayView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        overlayView.run {
            setState(106)
            callback?.onEffectDismissed()
        }
    }
}
