/*
 * Task that reads the current LoadState through the state handler on each run. When that state's k
 * field equals 2 it hides the text button with INVISIBLE, keeping its layout space; any other
 * value makes it VISIBLE.
 */
package app.editor.buttons;

import android.view.View;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class TextButtonStateTask extends ThreadUtils.f_2 {
  public final CallContext stateHandler;
  public final TextButton textButton;

  public TextButtonStateTask(CallContext stateHandler, TextButton textButton) {
    this.textButton = textButton;
    this.stateHandler = stateHandler;
  }

  @Override
  public void run() {
    LoadState loadState = this.stateHandler.getState(LoadState.class);
    textButton.setVisibility(loadState.k == 2 ? View.INVISIBLE : View.VISIBLE);
  }
}
