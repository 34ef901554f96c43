/*
 * Selects the picked typeface in the captions view model and then reapplies the caption style.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import app.subtitle.TextOnVideoTypeface

internal class EffectUpdateListener(
    private val fragment: VideoCaptionsV2BottomSheet,
) : (TextOnVideoTypeface) -> Unit {
    override fun invoke(effect: TextOnVideoTypeface) {
        fragment.viewModel.selectTypeface(effect)
        fragment.applyCaptionStyle()
    }
}
