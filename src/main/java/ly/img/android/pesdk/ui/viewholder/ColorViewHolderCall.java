package ly.img.android.pesdk.ui.viewholder;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The colour item's calls, which R8 merged into handler classes of other kinds (its table
 * ColorPipetteCalls names them WorldTransformCall2, SpriteStateCallback and SpriteMenuCallback,
 * kind 3 each, whose other kinds act on classes that stand nowhere). Kind 0: a new pipette position
 * is kept on the pipette item (WorldTransformCall2's); 1: a newly read colour shows on the pipette
 * item (SpriteStateCallback's); 2, the init call, does both for the events raised before the holder
 * was registered (SpriteMenuCallback's).
 */
public final class ColorViewHolderCall implements CallRegistry.CallHandler {
  public final int kind;

  public ColorViewHolderCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(CallContext context, Object target, boolean delayed) {
    ColorViewHolder holder = (ColorViewHolder) target;
    switch (kind) {
      case 0:
        holder.onPositionChanged();
        return;
      case 1:
        holder.onColorValueChanged();
        return;
      default:
        if (context.hasEvent("ColorPipetteState.POSITION")) {
          ThreadUtils.runOnMainThread(new ColorPositionUpdate(holder));
        }
        if (context.hasEvent("ColorPipetteState.SMOOTH_COLOR")) {
          ThreadUtils.runOnMainThread(new ColorValueUpdate(holder));
        }
    }
  }
}
