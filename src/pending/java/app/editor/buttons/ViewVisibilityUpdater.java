/*
 * Callback that shows or removes a VisibilityView from its stateMenu. It changes nothing when
 * stateMenu is null, or when the panel from x() is missing or not attached.
 */
package app.editor.buttons;

import android.view.View;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

public final class ViewVisibilityUpdater implements CallContext.StateCallback {

  @Override
  public void onState(CallContext context, Object target) {
    VisibilityView visibilityView = (VisibilityView) target;

    UiStateMenu stateMenu = visibilityView.stateMenu;
    AbstractToolPanel currentPanel = stateMenu != null ? stateMenu.x() : null;

    if (currentPanel != null && currentPanel.isAttached()) {
      // The view is visible when the panel is cancelable or the id of v() equals y(); otherwise it
      // is GONE.
      boolean visibility =
          currentPanel.isCancelable()
              || visibilityView.stateMenu.v().getId().equals(
                  visibilityView.stateMenu.y());
      visibilityView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
  }
}
