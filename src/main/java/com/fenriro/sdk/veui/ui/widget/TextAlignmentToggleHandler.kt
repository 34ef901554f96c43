/*
 * Advances the text alignment to its next value and reports it through onDoneClick. It then calls
 * updateIcons, which runs after the field changes and so sees the new alignment.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class TextAlignmentToggleHandler(private val textActionsView: EditorTextActionsView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        textActionsView.currentTextAlignment = textActionsView.currentTextAlignment.next()
        textActionsView.actionCallback?.onDoneClick()
        textActionsView.updateIcons()
    }
}
