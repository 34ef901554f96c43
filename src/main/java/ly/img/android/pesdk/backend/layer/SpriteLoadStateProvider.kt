/*
 * Function object that fetches LoadState from the owner's state handler each time it is invoked;
 * used as a lazy initializer.
 */
package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.LoadState
import app.editor.ui.StateHandlerOwner

class SpriteLoadStateProvider(private val owner: StateHandlerOwner) : () -> LoadState {
    override fun invoke(): LoadState = owner.stateHandler.getStateModel(LoadState::class.java)
}
