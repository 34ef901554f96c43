/*
 * Logs each captions bottom-sheet state to logcat, and to the shared logger when one is set, then
 * switches the sheet to the view group for that state. Only the progress state also writes its
 * value into the indicator and the label.
 */
package app.editor.callbacks2

import android.util.Log
import logging.LoggerHolder
import app.captions2.state.CaptionsBottomSheetState
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet
import com.misavia.learning.R

internal class CaptionsStateHandler(
    private val editor: VideoCaptionsV2BottomSheet
) : Function1<CaptionsBottomSheetState, Unit> {

    override fun invoke(action: CaptionsBottomSheetState) {
        val message = "Received captions action state = $action"
        Log.d("CaptionsProcessor", message)
        LoggerHolder.logger?.log("CaptionsProcessor", message)
        // The binding is read once, and only the progress branch uses it.
        val binding = editor.binding
        // Each state shows a different set of the sheet's views.
        when (action) {
            is CaptionsBottomSheetState.Progress -> {
                editor.showOnlyViews(editor.progressViews)
                // The same progress value drives both the indicator and the formatted label, so
                // the two always match.
                binding.progressIndicator.progress = action.progress
                binding.progressText.text = editor.resources.getString(R.string.captions_progress, action.progress)
            }
            CaptionsBottomSheetState.Loading -> {
                editor.showOnlyViews(editor.previewViews)
            }
            CaptionsBottomSheetState.Failure -> {
                editor.showOnlyViews(editor.errorViews)
            }
            CaptionsBottomSheetState.Ready -> {
                editor.showOnlyViews(editor.noSpeechViews)
            }
            CaptionsBottomSheetState.Closed -> {
                editor.showOnlyViews(editor.languageViews)
            }
            CaptionsBottomSheetState.Opened -> {
                editor.showOnlyViews(editor.textActionsViews)
            }
        }
    }

}
