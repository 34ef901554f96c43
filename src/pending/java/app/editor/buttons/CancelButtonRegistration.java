/*
 * Task that, when run, posts the cancel button to the state handler given at construction. It
 * passes CancelButtonCallRegistry.visibilityListener and the value 30, with the button as the
 * listener's target.
 */
package app.editor.buttons;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class CancelButtonRegistration extends ThreadUtils.f_2 {
  public final CallContext stateHandler;
  public final CancelButton cancelButton;

  public CancelButtonRegistration(CallContext stateHandler, CancelButton cancelButton) {
    this.stateHandler = stateHandler;
    this.cancelButton = cancelButton;
  }

  @Override
  public void run() {
    stateHandler.post(
        30,
        cancelButton,
        CancelButtonCallRegistry.visibilityListener);
  }
}
