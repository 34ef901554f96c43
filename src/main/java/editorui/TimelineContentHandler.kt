package editorui

import app.editor.VideoPlaylist
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Lays the clips and the transitions between them out on the timeline.
 */
internal class TimelineContentHandler(private val editor: EditorV2Fragment) : (VideoPlaylist) -> Unit {
    override fun invoke(content: VideoPlaylist) {
        editor.binding.timelineContainerView.updateRangesAndTransitions(content.videos, content.transitions)
    }
}
