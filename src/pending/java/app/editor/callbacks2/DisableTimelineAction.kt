/*
 * Callback that switches the editor fragment's timeline state off by passing false.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2Fragment

class DisableTimelineAction(
    private val editor: VideoEditorV2Fragment
) : () -> Unit {
    override fun invoke() {
        editor.updateTimelineState(false)
    }
}
