/*
 * On each visibility change, dispatches to the editor an EditorActionCallback carrying the editor,
 * host, callback and the new visibility flag.
 */
package editor3

import effects.MusicTrackState
import app.video.resolution.VideoRangeList

internal class EditorVisibilityCallback(
    private val editor: EditorViewModel,
    private val host: VideoRangeList,
    private val callback: (Boolean, MusicTrackState?) -> Unit,
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        editor.dispatch(
            EditorActionCallback(
                editor, host, callback, isVisible
            )
        )
    }
}
