package com.fenriro.sdk.veui.ui.captions

import android.view.View

/**
 * The alignment button: the text takes the next alignment (start, centre, end, start, …), which
 * the sheet then applies.
 */
class CaptionsAlignmentClick(private val actionView: CaptionsStyleActionView) : (View) -> Unit {

    override fun invoke(view: View) {
        actionView.currentTextAlignment = actionView.currentTextAlignment.next()
        actionView.actionCallback?.onAlignClick()
    }
}
