/*
 * State callback that shows the ObviLix panel's quick option list when the menu's current panel is
 * that same instance, and otherwise makes it invisible while keeping its layout space; a null list
 * is left untouched.
 */
package ly.img.android.pesdk.ui.panels

import android.view.View
import events.CallContext
import ly.img.android.pesdk.ui.model.state.UiStateMenu

class ObviLixVisibilityListener : CallContext.StateCallback {
  override fun call(context: CallContext, o: Any?) {
    val panel = o as ObviLixOptionToolPanel
    val uiStateMenu = context.getStateModel(UiStateMenu::class.java)
    panel.quickOptionList?.visibility =
      if (uiStateMenu.currentPanel === panel) View.VISIBLE else View.INVISIBLE
  }

}
