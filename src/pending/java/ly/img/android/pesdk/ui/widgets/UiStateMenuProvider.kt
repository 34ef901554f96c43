/*
 * Each call returns the result of j on the holder's current state handler for the UiStateMenu
 * class.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.ui.model.state.UiStateMenu
import state.StateHandlerHolder

internal class UiStateMenuProvider(private val stateHolder: StateHandlerHolder) : () -> UiStateMenu {
    override fun invoke(): UiStateMenu {
        return stateHolder.stateHandler.j(UiStateMenu::class.java)
    }
}
