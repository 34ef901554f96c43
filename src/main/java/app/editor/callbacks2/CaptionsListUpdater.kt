/*
 * Callback that submits each incoming list to the captions sheet's preview adapter.
 */
package app.editor.callbacks2

import app.effects.ui.CheckableData
import captions.CaptionsData
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet

internal class CaptionsListUpdater(
    private val editor: VideoCaptionsV2BottomSheet
) : (List<*>) -> Unit {
    override fun invoke(data: List<*>) {
        // The cast checks only that the value is a List, not the types of its elements.
        editor.previewAdapter.submitList(data as List<CheckableData<CaptionsData>>)
    }
}
