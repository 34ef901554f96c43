/*
 * Advances the view's text alignment to the next value, reports it to the callback if one is set,
 * then refreshes the icons.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View

internal class TextAlignmentClickHandler(private val textActionsView: VideoEditorV2TextActionsView) : (View) -> Unit {
    override fun invoke(view: View) {
        textActionsView.currentTextAlignment = textActionsView.currentTextAlignment.next()
        textActionsView.actionCallback?.onTextAlignmentChanged(textActionsView.currentTextAlignment)
        textActionsView.updateIcons()
    }
}
