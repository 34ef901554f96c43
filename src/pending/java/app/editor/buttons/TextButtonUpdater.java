/*
 * Callback that refreshes a text button from its stateMenu. It does nothing unless stateMenu is
 * set and the panel from x() is attached; then isCancelable() decides VISIBLE or GONE.
 */
package app.editor.buttons;

import android.view.View;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

public final class TextButtonUpdater implements CallContext.StateCallback {

  @Override
  public void onState(CallContext context, Object target) {
    // target must be a TextButton, or this cast throws ClassCastException.
    TextButton textButton = (TextButton) target;

    UiStateMenu stateMenu = textButton.stateMenu;

    AbstractToolPanel currentPanel = stateMenu != null ? stateMenu.x() : null;

    if (currentPanel != null && currentPanel.isAttached()) {
      textButton.setVisibility(currentPanel.isCancelable() ? View.VISIBLE : View.GONE);

      if (textButton.stateMenu.y().equals(textButton.stateMenu.v().getId())) {

        textButton.setText(0);
      } else {
        textButton.setText(0);
      }
    }
  }
}
