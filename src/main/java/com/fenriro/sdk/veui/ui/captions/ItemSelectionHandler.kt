/*
 * When a typeface is picked, stores it in the sheet's view model, then reapplies the current style
 * so the preview uses it.
 */
package com.fenriro.sdk.veui.ui.captions

import app.subtitle.TextOnVideoTypeface

internal class ItemSelectionHandler(private val captionsFragment: CaptionsBottomSheet) : (TextOnVideoTypeface) -> Unit {

    override fun invoke(typeface: TextOnVideoTypeface) {
        val fragment = captionsFragment
        fragment.viewModel.setTextTypeface(typeface)
        fragment.applyCurrentStyle()
    }
}
