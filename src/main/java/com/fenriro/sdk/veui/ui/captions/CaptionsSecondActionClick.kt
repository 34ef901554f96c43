package com.fenriro.sdk.veui.ui.captions

import android.view.View

/**
 * The colour button: the sheet shows the colours.
 */
class CaptionsSecondActionClick(private val actionView: CaptionsStyleActionView) : (View) -> Unit {

    override fun invoke(view: View) {
        actionView.actionCallback?.onColorClick()
    }
}
