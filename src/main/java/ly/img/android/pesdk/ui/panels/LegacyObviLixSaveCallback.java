/*
 * Saves a legacy option panel's local state only while the menu's current tool uses that panel's
 * class.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallContext.StateCallback;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public final class LegacyObviLixSaveCallback implements StateCallback {
    @Override
    public final void call(CallContext context, Object o) {
        AbstractToolPanel panel = (LegacyObviLixOptionToolPanel) o;
        // This is an exact class comparison, so an instance of a subclass would not match.
        if (context.getStateModel(UiStateMenu.class).getCurrentTool().getPanelClass() == panel.getClass()) {
            panel.saveLocalState();
        }
    }
}
