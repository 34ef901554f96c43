/*
 * Task that sets the accept button's visibility from the LoadState it reads through the state
 * handler on each run. When that state's k field equals 2 the button becomes INVISIBLE and keeps
 * its layout space; otherwise it becomes VISIBLE.
 */
package app.editor.buttons;

import android.view.View;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class AcceptButtonStateTask extends ThreadUtils.f_2 {
  public final CallContext stateHandler;
  public final AcceptButton button;

  public AcceptButtonStateTask(CallContext stateHandler, AcceptButton button) {
    this.button = button;
    this.stateHandler = stateHandler;
  }

  @Override
  public void run() {
    LoadState loadState = this.stateHandler.getState(LoadState.class);
    button.setVisibility(loadState.k == 2 ? View.INVISIBLE : View.VISIBLE);
  }
}
