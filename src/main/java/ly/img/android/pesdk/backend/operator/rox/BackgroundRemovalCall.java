package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallRegistry;

/**
 * The background removal operation's calls, which R8 merged into handler classes of other kinds
 * (StopEventCall, MuteEventCall and InitEventCall 1, RoxActionCall and RoxEventDispatchCall 0).
 * Kind 0 marks the operation dirty, kind 1 hands it to the default handler a little later, and
 * kind 2, the init call, does each for the events raised before the operation was registered.
 */
public final class BackgroundRemovalCall
  implements CallRegistry.CallHandler
{
  public final int kind;

  public BackgroundRemovalCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(CallContext context, Object target, boolean flag)
  {
    RoxBackgroundRemoveOperation operation = (RoxBackgroundRemoveOperation) target;
    switch (this.kind)
    {
      case 0:
        operation.flagAsDirty();
        return;
      case 1:
        context.post(100, operation, BackgroundRemovalCallTable.defaultHandler);
        return;
      default:
      {
        // Any of these three events makes the background-removal output stale.
        if ((context.hasEvent("BackgroundRemovalSettings.REMOVE_BACKGROUND")) || (context.hasEvent("TransformSettings.CROP_RECT")) || (context.hasEvent("BackgroundRemovalState.IS_SUPPORTED"))) {
          operation.flagAsDirty();
        }
        // After the source is preloaded, the handler is scheduled rather than run inline.
        if (context.hasEvent("LoadState.SOURCE_PRELOADED")) {
          context.post(100, operation, BackgroundRemovalCallTable.defaultHandler);
        }
        return;
      }
    }
  }
}
