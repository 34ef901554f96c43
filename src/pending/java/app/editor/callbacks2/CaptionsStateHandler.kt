package app.editor.callbacks2

import android.util.Log
import logging.LoggerHolder
import dalsalor.CaptionsActionState
import com.fenriro.sdk.veui.ui.editor.v2.p_2
import com.misavia.learning.R

internal class CaptionsStateHandler(
    private val editor: p_2
) : Function1<CaptionsActionState, Unit> {

    /**
     * Every state is logged to Logcat, and also to the shared logger when one is set.
     */
    override fun invoke(action: CaptionsActionState) {
        val message = "Received captions action state = $action"
        Log.d("CaptionsProcessor", message)
        LoggerHolder.logger?.log("CaptionsProcessor", message)
        val binding = editor.r0()
        // Each state passes a different value to k0.
        when (action) {
            is CaptionsActionState.Processing -> {
                p_2.k0(editor, editor.n0.value)
                binding.progressIndicator.progress = action.progress
                binding.progressText.text = editor.resources.getString(R.string.captions_progress_percent, action.progress)
            }
            CaptionsActionState.Completed -> {
                p_2.k0(editor, editor.p0.value)
            }
            CaptionsActionState.Failed -> {
                p_2.k0(editor, editor.Z.value)
            }
            CaptionsActionState.Empty -> {
                p_2.k0(editor, editor.o0.value)
            }
            CaptionsActionState.Initial -> {
                p_2.k0(editor, editor.q0.value)
            }
            CaptionsActionState.Cancelled -> {
                p_2.k0(editor, editor.r0.value)
            }
        }
    }

}
