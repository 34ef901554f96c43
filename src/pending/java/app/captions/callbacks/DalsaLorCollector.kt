/*
 * Handles each value from the edit state flow. A finished DalsaLorState calls p0 on the sheet, and
 * any other state dismisses the sheet's dialog if there is one.
 */
package app.captions.callbacks

import dalsalor.DalsaLorState
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet
import kotlinx.coroutines.flow.FlowCollector

class DalsaLorCollector<T>(
    private val sheet: CaptionsBottomSheet
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast throws ClassCastException if the flow emits anything other than a
        // DalsaLorState.
        val editState = value as DalsaLorState
        if (editState.isDone) {
            sheet.p0()
        } else {
            sheet.getDialog()?.dismiss()
        }
    }
}
