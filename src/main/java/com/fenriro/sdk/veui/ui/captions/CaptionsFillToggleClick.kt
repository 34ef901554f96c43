package com.fenriro.sdk.veui.ui.captions

import android.view.View

/**
 * The fill button: the background fill turns on or off, which the sheet then applies.
 */
class CaptionsFillToggleClick(private val actionView: CaptionsStyleActionView) : (View) -> Unit {

    override fun invoke(view: View) {
        actionView.textFillBackground = !actionView.textFillBackground
        actionView.actionCallback?.onFillClick()
    }
}
