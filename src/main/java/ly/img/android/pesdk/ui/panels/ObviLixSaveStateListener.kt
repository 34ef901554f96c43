/*
 * State callback that saves an ObviLix option panel's local state only when the menu's current
 * tool opens a panel of exactly that runtime class.
 */
package ly.img.android.pesdk.ui.panels

import events.CallContext
import ly.img.android.pesdk.ui.model.state.UiStateMenu

class ObviLixSaveStateListener : CallContext.StateCallback {
  override fun call(context: CallContext, o: Any?) {
    val panel = o as ObviLixOptionToolPanel
    val uiStateMenu = context.getStateModel(UiStateMenu::class.java)
    if (uiStateMenu.currentTool.panelClass == panel::class.java) {
      panel.saveLocalState()
    }
  }

}
