/*
 * Callback that writes a video range into the editor's timeline, selects that range, notifies
 * duration changes, then returns true.
 */
package app.editor.callbacks2

import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel

internal class ApplyEffectAction(
    private val editor: VideoEditorV2ViewModel,
    private val effect: VideoRecordRange
) : () -> Boolean {
    override fun invoke(): Boolean {
        editor.timelineManager.updateVideo(effect)
        editor.selectVideo(effect)
        editor.notifyDurationChanges()
        return true
    }
}
