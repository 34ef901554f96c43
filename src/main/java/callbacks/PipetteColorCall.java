package callbacks;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.ColorOptionPipetteTask;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * ColorPipetteState.COLOR for the colour panels (kind 2): the panel takes the colour the pipette
 * picked.
 */
public final class PipetteColorCall implements CallRegistry.CallHandler {
  public final int kind;

  public PipetteColorCall(int kind) {
    this.kind = kind;
  }

  @Override
  public void call(CallContext context, Object target, boolean delayed) {
    ThreadUtils.runOnMainThread(new ColorOptionPipetteTask((ColorOptionToolPanel) target));
  }
}
