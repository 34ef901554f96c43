package app.editor.callbacks2

import app.captions2.PlayerStateHelper

/**
 * Forwards every viewport change from the player state to the player view.
 */
class ViewportListener(private val fragment: VideoPreviewV2Fragment) : (PlayerStateHelper.PlayerViewPortParams) -> Unit {
    override fun invoke(param: PlayerStateHelper.PlayerViewPortParams) {
        fragment.getBinding16().playerView.setScreenViewport(param.viewPort)
    }
}
