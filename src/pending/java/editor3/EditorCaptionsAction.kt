/*
 * Restores a draft from the editor's restore bundle, using the parent-aware path when the current
 * track playback state has a parent. It then binds the host and passes the visibility flag and
 * draft to the callback.
 */
package editor3

import app.effects.ui.Draft
import app.video.resolution.VideoRangeList

internal class EditorCaptionsAction(
    private val editor: EditorViewModel,
    private val host: VideoRangeList,
    private val callback: (Boolean, Draft) -> Unit,
    private val isVisible: Boolean,
) : () -> Unit {

    override fun invoke() {
        val trackPlaybackState = editor.audioFileRepository.getPlaybackState().value
        val restoreBundle = editor.restoreBundle
        val draft = if (trackPlaybackState.parent != null) {
            editor.restoreDraftWithParent(restoreBundle)
        } else {
            editor.restoreDraft(restoreBundle)
        }
        editor.bindHost(host)
        callback(isVisible, draft)
    }
}
