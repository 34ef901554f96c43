/*
 * Turns a view click into the text actions callback's typeface event. It is ignored when no
 * callback is set.
 */
package com.fenriro.sdk.veui.ui.widget

import android.view.View

internal class TextTypefaceClickListener(private val textActionsView: EditorTextActionsView) : (View) -> Unit {
    override fun invoke(_unused: View) {
        textActionsView.actionCallback?.onTypefaceClick()
    }
}
