/*
 * Each call returns the result of j on the holder's current state handler for the UiState class.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.ui.model.state.UiState
import state.StateHandlerHolder

internal class UiStateProvider(private val stateHolder: StateHandlerHolder) : () -> UiState {
    override fun invoke(): UiState {
        return stateHolder.stateHandler.j(UiState::class.java)
    }
}
