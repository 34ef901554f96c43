/*
 * Task that, when run, passes the accept button and the shared
 * AcceptButtonCallRegistry.acceptListener, with the value 30, to post on the state handler given
 * at construction.
 */
package app.editor.buttons;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class AcceptButtonRegistration extends ThreadUtils.f_2 {
  public final CallContext stateHandler;
  public final AcceptButton acceptButton;

  public AcceptButtonRegistration(CallContext stateHandler, AcceptButton acceptButton) {
    this.stateHandler = stateHandler;
    this.acceptButton = acceptButton;
  }

  @Override
  public void run() {
    stateHandler.post(30, acceptButton, AcceptButtonCallRegistry.acceptListener);
  }
}
