/*
 * Flips the fill-background flag and passes the flipped value to the callback. It then refreshes
 * the icons, which happens even without a callback.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class TextFillToggleHandler(private val textActionsView: EditorTextActionsView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        textActionsView.textFillBackground = !textActionsView.textFillBackground
        textActionsView.actionCallback?.onFillToggled(textActionsView.textFillBackground)
        textActionsView.updateIcons()
    }
}
