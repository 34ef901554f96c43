/*
 * Submits each emitted list to sheet.x, then calls notifyDataSetChanged on it so every row is
 * rebound.
 */
package app.captions.callbacks

import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class CaptionsListObserver2(
    private val sheet: CaptionsBottomSheet
) : (List<*>) -> Unit {

    override fun invoke(p1: List<*>) {
        sheet.x.submitList(p1)
        sheet.x.notifyDataSetChanged()
    }
}
