/*
 * For a slider value, resets the animation to StyleId.Empty. Only while the current style id is
 * Empty, it selects the matching entry in the color adapter. It then reapplies the style.
 */
package com.fenriro.sdk.veui.ui.captions

import app.ui2.StyleId

class SliderValueHandler(private val captionsFragment: CaptionsBottomSheet) : (Int) -> Unit {

    override fun invoke(value: Int) {
        val fragment = captionsFragment
        fragment.viewModel.setAnimation(StyleId.Empty.INSTANCE)
        if (fragment.viewModel.currentStyleId == StyleId.Empty.INSTANCE) {
            fragment.colorAdapter.selectByValue(value)
        }
        fragment.applyCurrentStyle()
    }
}
