package callbacks;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.ui.panels.ColorOptionPipetteTask;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * A colour panel's registration (kind 2): while the pipette is on and has picked a colour, the
 * panel takes it as PipetteColorCall would. A colour picked for another panel earlier is left.
 */
public final class PipetteInitCall implements CallRegistry.CallHandler {
  public final int kind;

  public PipetteInitCall(int kind) {
    this.kind = kind;
  }

  @Override
  public void call(CallContext context, Object target, boolean delayed) {
    if (context.hasEvent("ColorPipetteState.COLOR")
        && context.getStateModel(ColorPipetteState.class).isActiveLayer()) {
      ThreadUtils.runOnMainThread(new ColorOptionPipetteTask((ColorOptionToolPanel) target));
    }
  }
}
