package app.editor.callbacks2

import dalsalor.CaptionsDialogState
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reacts to dialog events from the captions view model for as long as the caller's scope lasts.
 */
class CaptionsDialogCoroutine(
    private val editor: VideoCaptionsV2BottomSheet
) {
    suspend fun observe() {
        editor.viewModel.dialogEvents.collect(CaptionsDialogEmitter(editor))
    }

    class CaptionsDialogEmitter(
        private val editor: VideoCaptionsV2BottomSheet
    ) : FlowCollector<CaptionsDialogState> {
        /**
         * A visible state calls dismissSheet; otherwise the sheet's dialog is dismissed directly.
         */
        override suspend fun emit(value: CaptionsDialogState) {
            if (value.visible) {
                editor.dismissSheet()
            } else {
                val dialog = editor.dialog
                // The dialog is null until the sheet has created it, so nothing is dismissed then.
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
        }
    }
}
