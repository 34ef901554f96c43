/*
 * Task that, when run, posts the VisibilityView to the state handler given at construction, with
 * ViewVisibilityCallRegistry.visibilityListener and the value 30; the view becomes the listener's
 * target.
 */
package app.editor.buttons;

import app.editor.calls.CallContext;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ViewVisibilityRegistration extends ThreadUtils.f_2 {
  public final CallContext stateHandler;
  public final VisibilityView visibilityView;

  public ViewVisibilityRegistration(CallContext stateHandler, VisibilityView visibilityView) {
    this.stateHandler = stateHandler;
    this.visibilityView = visibilityView;
  }

  @Override
  public void run() {
    stateHandler.post(
        30, visibilityView, ViewVisibilityCallRegistry.visibilityListener);
  }
}
