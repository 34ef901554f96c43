package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Saves local state only while the current panel is BrushToolPanel or ColorOptionBrushToolPanel.
 * Any other object throws ClassCastException.
 */
public final class BrushSaveStateListener implements CallContext.StateCallback {
  @Override
  public final void call(CallContext c, Object object) {
    AbstractToolPanel panel = (BrushToolPanel) object;
    UiStateMenu uiStateMenu = c.getStateModel(UiStateMenu.class);
    if (uiStateMenu.getCurrentPanel().getClass() == panel.getClass()
      || uiStateMenu.getCurrentPanel().getClass() == ColorOptionBrushToolPanel.class) {
      panel.saveLocalState();
    }
  }
}
