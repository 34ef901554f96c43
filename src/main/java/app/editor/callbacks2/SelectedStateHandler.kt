/*
 * Callback that copies a Boolean into the selected state of the captions sheet's play button.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet

internal class SelectedStateHandler(
    private val editor: VideoCaptionsV2BottomSheet
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        editor.binding.playButton.setSelected(selected)
    }
}
