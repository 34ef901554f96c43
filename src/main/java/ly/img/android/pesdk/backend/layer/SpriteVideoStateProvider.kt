/*
 * Function object that fetches VideoState from the owner's state handler each time it is invoked;
 * used as a lazy initializer.
 */
package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.VideoState
import app.editor.ui.StateHandlerOwner

class SpriteVideoStateProvider(private val owner: StateHandlerOwner) : () -> VideoState {
    override fun invoke(): VideoState = owner.stateHandler.getStateModel(VideoState::class.java)
}
