/*
 * Saves a text option panel's local state only when the current tool's panel class equals the
 * panel's runtime class, so a subclass and its parent never match each other.
 */
package ly.img.android.pesdk.ui.panels

import events.CallContext
import ly.img.android.pesdk.ui.model.state.UiStateMenu

class TextOptionSaveStateListener : CallContext.StateCallback {
  override fun call(context: CallContext, o: Any?) {
    val panel = o as TextOptionToolPanel
    val uiStateMenu = context.getStateModel(UiStateMenu::class.java)
    if (uiStateMenu.currentTool.panelClass == panel::class.java) {
      panel.saveLocalState()
    }
  }

}
