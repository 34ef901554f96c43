/*
 * Task that, when run, posts the text button to the state handler given at construction, with the
 * shared TextButtonCallRegistry.textListener and the value 30.
 */
package app.editor.buttons;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class TextButtonRegistration extends ThreadUtils.f_2 {
  public final CallContext stateHandler;
  public final TextButton textButton;

  public TextButtonRegistration(CallContext stateHandler, TextButton textButton) {
    this.stateHandler = stateHandler;
    this.textButton = textButton;
  }

  @Override
  public void run() {
    stateHandler.post(30, textButton, TextButtonCallRegistry.textListener);
  }
}
