package com.fenriro.sdk.veui.ui.captions

import android.view.View

/**
 * The typeface button: the sheet shows the typefaces.
 */
class CaptionsFirstActionClick(private val actionView: CaptionsStyleActionView) : (View) -> Unit {

    override fun invoke(view: View) {
        actionView.actionCallback?.onTypefaceClick()
    }
}
