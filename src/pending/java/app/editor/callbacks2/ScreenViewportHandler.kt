/*
 * Passes the viewport from each params object to the preview view's screen viewport; requires the
 * binding.
 */
package app.editor.callbacks2

import app.captions2.PlayerStateHelper

class ScreenViewportHandler(
    private val owner: AdjustAudioFragment
) : (PlayerStateHelper.PlayerViewPortParams) -> Unit {
    override fun invoke(params: PlayerStateHelper.PlayerViewPortParams) {
        owner._binding2!!.previewView.setScreenViewport(params.viewPort)
    }
}
