package app.editor.callbacks2

import app.captions.PreviewAdapter
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet

/**
 * Replaces the caption preview list with new data.
 */
class CaptionsListUpdater(
    private val editor: VideoCaptionsV2BottomSheet
) : (List<*>) -> Unit {
    override fun invoke(data: List<*>) {
        // The cast is unchecked, so element types are not checked here.
        editor.previewAdapter.submitList(data as List<PreviewAdapter.Preview>)
    }
}
