package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2Fragment

/**
 * Calls requestCaptions(true) on the editor fragment.
 */
class EnableTimelineAction(
    private val editor: VideoEditorV2Fragment
) : () -> Unit {
    override fun invoke() {
        editor.requestCaptions(true)
    }
}
