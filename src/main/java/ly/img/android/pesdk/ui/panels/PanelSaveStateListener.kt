/*
 * Saves a StickerOptionToolPanel's local state only while the current menu tool's panel class
 * equals its class.
 */
package ly.img.android.pesdk.ui.panels

import events.CallContext
import ly.img.android.pesdk.ui.model.state.UiStateMenu

public class PanelSaveStateListener public constructor() : CallContext.StateCallback {

    public override fun call(context: CallContext, panel: Any?) {
        // Any other panel type, or null, makes this cast throw.
        panel as StickerOptionToolPanel;
        val menuState = context.getStateModel(UiStateMenu::class.java);
        if (menuState.currentTool.panelClass == panel::class.java) {
            panel.saveLocalState()
        }

    }
}
