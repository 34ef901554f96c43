package com.fenriro.sdk.veui.ui.captions

import android.view.View

/**
 * The text style button: the sheet shows the text styles.
 */
class CaptionsFifthActionClick(private val actionView: CaptionsStyleActionView) : (View) -> Unit {

    override fun invoke(view: View) {
        actionView.actionCallback?.onStyleClick()
    }
}
