/*
 * Logs each captions action state to Logcat and, when set, to the shared logger. Then, for every
 * state, it passes the sheet and the value of one of its fields to CaptionsBottomSheet.k0.
 * Progress alone also writes its percentage into the progress view and the progress label.
 */
package app.captions.callbacks

import android.util.Log
import app.util2.LoggerHolder
import dalsalor.CaptionsActionState
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet
import com.misavia.learning.R

class CaptionsActionStateObserver(
    private val sheet: CaptionsBottomSheet
) : (CaptionsActionState) -> Unit {

    override fun invoke(state: CaptionsActionState) {
        val message = "Received captions action state = $state"
        Log.d("CaptionsProcessor", message)
        // The shared logger is optional; when it is null only Logcat gets the message.
        LoggerHolder.logger?.debug("CaptionsProcessor", message)

        val binding = sheet.r0()

        // Each state maps to exactly one field: Progress to Z, FontPanel to o0, TextStyle to Y,
        // TextStylePanel to n0, LanguageList to p0 and Header to q0.
        when (state) {
            is CaptionsActionState.Progress -> {
                CaptionsBottomSheet.k0(sheet, sheet.Z.value)
                binding.progressView.setProgress(state.progress)
                // The same progress value feeds both the bar and the formatted
                // captions_progress_percent string, so a Progress of 42 shows 42 in each.
                binding.progressLabel.setText(sheet.resources.getString(R.string.captions_progress_percent, state.progress))
            }
            CaptionsActionState.FontPanel -> {
                CaptionsBottomSheet.k0(sheet, sheet.o0.value)
            }
            CaptionsActionState.TextStyle -> {
                CaptionsBottomSheet.k0(sheet, sheet.Y.value)
            }
            CaptionsActionState.TextStylePanel -> {
                CaptionsBottomSheet.k0(sheet, sheet.n0.value)
            }
            CaptionsActionState.LanguageList -> {
                CaptionsBottomSheet.k0(sheet, sheet.p0.value)
            }
            CaptionsActionState.Header -> {
                CaptionsBottomSheet.k0(sheet, sheet.q0.value)
            }
        }
    }
}
