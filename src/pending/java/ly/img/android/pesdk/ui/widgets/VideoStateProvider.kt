package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.VideoState
import statehandler.StateHandlerProvider

class VideoStateProvider(host: StateHandlerProvider) : () -> VideoState {
    private val host = host
    /**
     * Looks the state up on every call; nothing is cached.
     */
    override fun invoke(): VideoState = host.stateHandler.getState(VideoState::class.java)
}
