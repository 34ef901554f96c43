/*
 * Supplies the VideoState model from the host's state handler, looked up again on each call.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.VideoState
import app.editor.ui.StateHandlerOwner as StateHandlerProvider

class VideoStateProvider(host: StateHandlerProvider) : () -> VideoState {
    private val host = host
    override fun invoke(): VideoState = host.stateHandler.getStateModel(VideoState::class.java)
}
