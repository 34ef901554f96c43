/*
 * Shows the title of each emitted CaptionsOption in the sheet's selection title view.
 */
package app.captions.callbacks

import captions.CaptionsOption
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class CaptionsTextObserver(
    private val sheet: CaptionsBottomSheet
) : (CaptionsOption) -> Unit {

    override fun invoke(p1: CaptionsOption) {
        sheet.r0().selectionTitle.setText(p1.title)
    }
}
