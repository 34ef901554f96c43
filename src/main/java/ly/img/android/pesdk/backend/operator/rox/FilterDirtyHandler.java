/*
 * Behaves like FilterDirtyCall: kind 0 marks a RoxFilterOperation dirty and every other kind
 * refreshes a MenuToolPanel's quick options, with a ClassCastException for a mismatched target.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallRegistry;

import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class FilterDirtyHandler
  implements CallRegistry.CallHandler
{
  public final int kind;

  public FilterDirtyHandler(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(CallContext context, Object target, boolean flag)
  {
    switch (this.kind)
    {
    case 0:
      ((RoxFilterOperation) target).flagAsDirty();
      return;
    default:
    {
      ((MenuToolPanel) target).refreshQuickOptions();
      return;
    }
    }
  }
}
