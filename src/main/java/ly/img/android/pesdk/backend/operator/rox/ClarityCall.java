/*
 * Event handler whose constructor argument picks the action. Kind 0 marks a RoxClarityOperation
 * dirty, kind 1 reapplies an EditorActivity's screen orientation, and any other kind refreshes a
 * MenuToolPanel's quick options.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallRegistry;

import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class ClarityCall
  implements CallRegistry.CallHandler
{
  public final int kind;

  public ClarityCall(int kind) {
    this.kind = kind;
  }

  /**
   * The target must have the type the kind expects, or the cast throws ClassCastException.
   */
  @Override
  public final void call(CallContext context, Object target, boolean flag)
  {
    switch (this.kind)
    {
      case 0:
        ((RoxClarityOperation) target).flagAsDirty();
        return;
      case 1:
      {
        ((EditorActivity) target).applyScreenOrientation();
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
