package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * When run, registers the TextOptionToolPanel with code 30 and the a1_2 instance from e1_2.
 */
public final class d1_2 extends ThreadUtils.ThreadTask {
  public final CallContext d;
  public final TextOptionToolPanel e;

  public d1_2(CallContext stateHandler, TextOptionToolPanel panel) {
    this.d = stateHandler;
    this.e = panel;
  }

  @Override
  public final void run() {
    d.post(
      30,
      e, e1_2.b);
  }
}
