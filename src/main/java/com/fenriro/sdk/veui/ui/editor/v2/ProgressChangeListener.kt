package com.fenriro.sdk.veui.ui.editor.v2

import app.ui2.StyleId

internal class ProgressChangeListener(
    private val fragment: VideoCaptionsV2BottomSheet,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // The animation is cleared first, so the picked colour (the adapter hands on the colour,
        // not its row) is selected only when that selection is empty afterwards.
        fragment.viewModel.selectAnimation(StyleId.Empty.INSTANCE)
        if (fragment.viewModel.selectedAnimation is StyleId.Empty) {
            fragment.colorAdapter.selectByValue(value)
        }
        // The style is applied on every change.
        fragment.applyCaptionStyle()
    }
}
