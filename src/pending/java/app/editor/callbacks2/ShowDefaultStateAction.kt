/*
 * Callback that sets the editor's view state to RecordVoiceState, which observers of viewState
 * then receive.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel

class ShowDefaultStateAction(
    private val editor: VideoEditorV2Fragment
) : () -> Unit {
    override fun invoke() {
        editor.viewModel.viewState.setValue(VideoEditorV2ViewModel.ViewState.RecordVoiceState)
    }
}
