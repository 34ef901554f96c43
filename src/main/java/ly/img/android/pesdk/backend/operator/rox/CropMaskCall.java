/*
 * Handler for the crop-mask operator. Kind 0 marks a RoxCropMaskOperation dirty only when the call
 * context carries the aspect-change or export-start event, and any other kind refreshes a
 * MenuToolPanel's quick options.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallRegistry;

import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class CropMaskCall
  implements CallRegistry.CallHandler
{
  public final int kind;

  public CropMaskCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(CallContext context, Object target, boolean flag)
  {
    switch (this.kind)
    {
      case 0:
      {
        RoxCropMaskOperation operation = (RoxCropMaskOperation) target;
        // Either event is enough. A context carrying only other events leaves the operation
        // untouched.
        if ((context.hasEvent("TransformSettings.ASPECT")) || (context.hasEvent("ProgressState.EXPORT_START"))) {
          operation.flagAsDirty();
        }
        return;
      }
      default:
      {
        ((MenuToolPanel) target).refreshQuickOptions();
        return;
      }
    }
  }
}
