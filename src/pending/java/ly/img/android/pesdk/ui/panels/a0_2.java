package ly.img.android.pesdk.ui.panels;

import android.view.View;

import events.CallContext;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Shows the panel's quick option view only while this panel is UiStateMenu's x().
 */
public final class a0_2 implements CallContext.StateCallback {

  @Override
  public final void call(CallContext c, Object object) {
    MenuToolPanel panel = (MenuToolPanel) object;
    UiStateMenu uiStateMenu = c.getState(UiStateMenu.class);

    View quickOptionView = panel.f;

    if (quickOptionView != null) {
      // INVISIBLE keeps the view's layout space, unlike GONE.
      quickOptionView.setVisibility(uiStateMenu.x() == panel ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
