/*
 * Submits each emitted list to sheet.w.value, with no forced refresh afterwards.
 */
package app.captions.callbacks

import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class CaptionsWatermarkObserver(
    private val sheet: CaptionsBottomSheet
) : (List<*>) -> Unit {

    override fun invoke(p1: List<*>) {
        sheet.w.value.submitList(p1)
    }
}
