package editorui

import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Moves the timeline and the board to each new player position, so the cursor follows playback
 * and the board shows the object effects of that moment.
 */
internal class PlaybackPositionHandler(private val editor: EditorV2Fragment) : (Long) -> Unit {
    override fun invoke(positionMs: Long) {
        val binding = editor.binding
        binding.timelineContainerView.setPlayerPosition(positionMs)
        binding.boardView.setPosition(positionMs)
    }
}
