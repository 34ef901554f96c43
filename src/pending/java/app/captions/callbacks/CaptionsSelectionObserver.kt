/*
 * Mirrors each Boolean onto the toggle button's selected state: true selects it and false clears
 * it.
 */
package app.captions.callbacks

import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class CaptionsSelectionObserver(
    private val sheet: CaptionsBottomSheet
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        sheet.r0().toggleButton.setSelected(p1)
    }
}
