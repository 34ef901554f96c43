package editorui

import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Pushes every newly selected range to the timeline; null clears the selection there.
 */
internal class SelectedVideoHandler(private val editor: EditorV2Fragment) : (VideoRecordRange?) -> Unit {
    override fun invoke(range: VideoRecordRange?) {
        val mainBinding = editor.binding

        mainBinding.timelineContainerView.setSelectedRange(range)
    }
}
