/*
 * Submits each emitted list to sheet.y, then calls notifyDataSetChanged on it so every row is
 * rebound.
 */
package app.captions.callbacks

import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class CaptionsSecondListObserver(
    private val sheet: CaptionsBottomSheet
) : (List<*>) -> Unit {

    override fun invoke(p1: List<*>) {
        sheet.y.submitList(p1)
        sheet.y.notifyDataSetChanged()
    }
}
