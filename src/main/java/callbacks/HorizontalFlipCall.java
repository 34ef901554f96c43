package callbacks;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.ui.panels.TransformRotationTask;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * TransformSettings.HORIZONTAL_FLIP for the transform panel (kind 1): the slider shows the rotation
 * as the flipped image has it.
 */
public final class HorizontalFlipCall implements CallRegistry.CallHandler {
  public final int kind;

  public HorizontalFlipCall(int kind) {
    this.kind = kind;
  }

  @Override
  public void call(CallContext context, Object target, boolean delayed) {
    ThreadUtils.runOnMainThread(new TransformRotationTask((TransformToolPanel) target));
  }
}
