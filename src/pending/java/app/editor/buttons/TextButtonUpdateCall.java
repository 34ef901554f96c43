/*
 * Handler that casts its target to TextButton and posts it, with textListener and the value 30,
 * through the given context.
 */
package app.editor.buttons;

import app.editor.calls.CallContext;
import app.editor.calls.CallRegistry;

public final class TextButtonUpdateCall implements CallRegistry.CallHandler {

  @Override
  public void dispatch(CallContext context, Object target, boolean flag) {

    context.post(30, (TextButton) target, TextButtonCallRegistry.textListener);
  }
}
