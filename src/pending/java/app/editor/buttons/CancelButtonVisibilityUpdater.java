/*
 * Callback that shows or removes a cancel button from its menu l. It leaves the button untouched
 * when l is null, or when the panel from x() is missing or not attached.
 */
package app.editor.buttons;

import android.view.View;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;

public final class CancelButtonVisibilityUpdater implements CallContext.StateCallback {

  @Override
  public void onState(CallContext context, Object target) {
    CancelButton cancelButton = (CancelButton) target;

    UiStateMenu stateMenu = cancelButton.l;
    AbstractToolPanel currentPanel = stateMenu != null ? stateMenu.x() : null;

    if (currentPanel != null && currentPanel.isAttached()) {
      // The button is visible if the panel is cancelable or the id of v() equals y(); otherwise it
      // is GONE.
      boolean visibility =
          currentPanel.isCancelable()
              || cancelButton.l.v().getId().equals(cancelButton.l.y());
      cancelButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
  }
}
