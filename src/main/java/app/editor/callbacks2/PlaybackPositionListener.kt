package app.editor.callbacks2

/**
 * Shows on the preview's board the effects of the played position, without converting it.
 */
class PlaybackPositionListener(private val fragment: VideoPreviewV2Fragment) : (Any?) -> Unit {
    override fun invoke(position: Any?) {
        fragment.binding.timelineEffectEditorBoardView.setPosition(position as Long)
    }
}
