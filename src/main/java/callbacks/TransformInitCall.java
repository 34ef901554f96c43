package callbacks;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.ui.panels.TransformRotationTask;
import ly.img.android.pesdk.ui.panels.TransformAspectTask;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The transform panel's registration (kind 1): aspect and flip changes raised before it catch up
 * as TransformAspectCall and HorizontalFlipCall would.
 */
public final class TransformInitCall implements CallRegistry.CallHandler {
  public final int kind;

  public TransformInitCall(int kind) {
    this.kind = kind;
  }

  @Override
  public void call(CallContext context, Object target, boolean delayed) {
    TransformToolPanel panel = (TransformToolPanel) target;
    if (context.hasEvent("TransformSettings.ASPECT")) {
      ThreadUtils.runOnMainThread(new TransformAspectTask(panel));
    }
    if (context.hasEvent("TransformSettings.HORIZONTAL_FLIP")) {
      ThreadUtils.runOnMainThread(new TransformRotationTask(panel));
    }
  }
}
