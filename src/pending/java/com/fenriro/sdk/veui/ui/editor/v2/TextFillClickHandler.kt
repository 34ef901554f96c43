/*
 * Toggles the fill-background flag, reports the new value to the view's callback when one is set,
 * then refreshes the icons.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View

internal class TextFillClickHandler(private val textActionsView: VideoEditorV2TextActionsView) : (View) -> Unit {
    override fun invoke(view: View) {
        textActionsView.textFillBackground = !textActionsView.textFillBackground
        textActionsView.actionCallback?.onTextFillChanged(textActionsView.textFillBackground)
        textActionsView.updateIcons()
    }
}
