package app.editor.callbacks2

import androidx.core.view.isVisible

/**
 * Shows the play button while the preview is paused and hides it while it plays.
 */
class PlayButtonVisibility(private val fragment: VideoPreviewV2Fragment) : (Boolean) -> Unit {
    override fun invoke(isPlaying: Boolean) {
        fragment.binding.playButton.isVisible = !isPlaying
    }
}
