/*
 * Handler selected by kind: 0 marks a RoxFilterOperation dirty and any other value refreshes a
 * MenuToolPanel's quick options. A target of the wrong type throws ClassCastException.
 */
package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallRegistry;

import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class FilterDirtyCall
  implements CallRegistry.CallHandler
{
  public final int kind;

  public FilterDirtyCall(int kind) {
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
