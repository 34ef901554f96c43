package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * When run, registers the TextOptionToolPanel with code 30 and the TextOptionVisibilityListener from TextOptionCallRegistry.
 */
public final class TextOptionLayerListTask extends ThreadUtils.ThreadTask {
  public final CallContext d;
  public final TextOptionToolPanel e;

  public TextOptionLayerListTask(CallContext stateHandler, TextOptionToolPanel panel) {
    this.d = stateHandler;
    this.e = panel;
  }

  @Override
  public final void run() {
    d.post(
      30,
      e, TextOptionCallRegistry.visibilityListener);
  }
}
