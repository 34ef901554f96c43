package ly.img.android.pesdk.ui.panels;

import android.view.View;

import events.CallContext;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Shows the panel's quick option view only while this panel is UiStateMenu's current panel.
 */
public final class MenuVisibilityListener implements CallContext.StateCallback {

  @Override
  public final void call(CallContext c, Object object) {
    MenuToolPanel panel = (MenuToolPanel) object;
    UiStateMenu uiStateMenu = c.getStateModel(UiStateMenu.class);

    View quickOptionView = panel.quickOptionView;

    if (quickOptionView != null) {
      // INVISIBLE keeps the view's layout space, unlike GONE.
      quickOptionView.setVisibility(uiStateMenu.getCurrentPanel() == panel ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
