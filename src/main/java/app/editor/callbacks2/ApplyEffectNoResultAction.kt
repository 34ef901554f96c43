/*
 * Callback that writes a video range into the editor's timeline, selects that range and then
 * notifies duration changes, returning nothing.
 */
package app.editor.callbacks2

import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel

internal class ApplyEffectNoResultAction(
    private val editor: VideoEditorV2ViewModel,
    private val effect: VideoRecordRange
) : () -> Unit {
    override fun invoke() {
        editor.timelineManager.updateVideo(effect)
        editor.selectVideo(effect)
        editor.notifyDurationChanges()
    }
}
