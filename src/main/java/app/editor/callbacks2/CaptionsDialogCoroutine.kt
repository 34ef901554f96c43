package app.editor.callbacks2

import dalsalor.CaptionsChangesDiscarded
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reacts to dialog events from the captions view model for as long as the caller's scope lasts.
 */
internal class CaptionsDialogCoroutine(
    private val editor: VideoCaptionsV2BottomSheet
) {
    suspend fun observe() {
        editor.viewModel.events.collect(CaptionsDialogEmitter(editor))
    }

    class CaptionsDialogEmitter(
        private val editor: VideoCaptionsV2BottomSheet
    ) : FlowCollector<CaptionsChangesDiscarded> {
        /**
         * Once the changes are discarded the sheet's dialog is dismissed; the host has already
         * been told the sheet closed.
         */
        override suspend fun emit(value: CaptionsChangesDiscarded) {
            val dialog = editor.dialog
            // The dialog is null until the sheet has created it, so nothing is dismissed then.
            if (dialog != null) {
                dialog.dismiss()
            }
        }
    }
}
