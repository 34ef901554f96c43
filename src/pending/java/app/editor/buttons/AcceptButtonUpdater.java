/*
 * Callback that refreshes an accept button from its menu n. It changes nothing when n is null, or
 * when the panel from x() is missing or not attached; otherwise isAcceptable() picks VISIBLE or
 * GONE.
 */
package app.editor.buttons;

import android.view.View;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;

public final class AcceptButtonUpdater implements CallContext.StateCallback {

  @Override
  public void onState(CallContext context, Object target) {
    // target must be an AcceptButton, or this cast throws ClassCastException.
    AcceptButton acceptButton = (AcceptButton) target;

    UiStateMenu stateMenu = acceptButton.n;

    AbstractToolPanel currentPanel = stateMenu != null ? stateMenu.x() : null;

    if (currentPanel != null && currentPanel.isAttached()) {
      acceptButton.setVisibility(currentPanel.isAcceptable() ? View.VISIBLE : View.GONE);

      // Image m is used when y() equals the id of v(), otherwise image l.
      if (acceptButton.n.y().equals(acceptButton.n.v().getId())) {

        acceptButton.setImageSource(acceptButton.m);
      } else {
        acceptButton.setImageSource(acceptButton.l);
      }
    }
  }
}
