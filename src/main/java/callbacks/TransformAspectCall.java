package callbacks;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.ui.panels.TransformAspectTask;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * TransformSettings.ASPECT for the transform panel (kind 1): the crop list selects the item of the
 * new aspect.
 */
public final class TransformAspectCall implements CallRegistry.CallHandler {
  public final int kind;

  public TransformAspectCall(int kind) {
    this.kind = kind;
  }

  @Override
  public void call(CallContext context, Object target, boolean delayed) {
    ThreadUtils.runOnMainThread(new TransformAspectTask((TransformToolPanel) target));
  }
}
