package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * When run, registers the MenuToolPanel with code 30 and the MenuVisibilityListener callback from MenuCallRegistry.
 */
public final class d0_2 extends ThreadUtils.ThreadTask {
  public final CallContext d;
  public final MenuToolPanel e;

  public d0_2(CallContext stateHandler, MenuToolPanel panel) {
    this.d = stateHandler;
    this.e = panel;
  }

  @Override
  public final void run() {
    d.registerCall(
      30,
      e, MenuCallRegistry.visibilityListener);
  }
}
