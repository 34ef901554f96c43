/*
 * Submits each emitted list to sheet.v, with no notifyDataSetChanged call afterwards.
 */
package app.captions.callbacks

import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class CaptionsThirdListObserver(
    private val sheet: CaptionsBottomSheet
) : (List<*>) -> Unit {

    override fun invoke(p1: List<*>) {
        sheet.v.submitList(p1)
    }
}
