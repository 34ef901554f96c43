package app.editor.callbacks2

import app.captions2.PlayerStateHelper

/**
 * Forwards every viewport change from the player state to the effects board.
 */
class ViewportListener(private val fragment: VideoPreviewV2Fragment) : (PlayerStateHelper.PlayerViewPortParams) -> Unit {
    override fun invoke(param: PlayerStateHelper.PlayerViewPortParams) {
        fragment.binding.timelineEffectEditorBoardView.screenViewport = param.viewPort
    }
}
