package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.a0_2;

// Shared callback; the selector field picks which target type is handled.
public final class FilterInitCall implements CallRegistry.CallHandler {
  public final int kind;

  @Override
  public final void call(CallContext ctx, Object target, boolean init) {
    // Selector 0 casts the target to RoxFilterOperation; any other value casts it to
    // MenuToolPanel, so a mismatched selector throws ClassCastException.
    switch (this.kind) {
      case 0: {
        RoxFilterOperation operation = (RoxFilterOperation) target;
        if (ctx.hasEvent("FilterSettings.FILTER") || ctx.hasEvent("FilterSettings.INTENSITY")) {
          operation.flagAsDirty();
        }
        return;
      }
      default: {
        // The menu panel table's (f0_2) shared quick option callback; it holds no state.
        a0_2 panelHandler = new a0_2();
        MenuToolPanel panel = (MenuToolPanel) target;
        // Skipped on the init call; only later calls reach ctx.post.
        if (!init) {
          ctx.post(30, panel, panelHandler);
        }
        return;
      }
    }
  }

  public FilterInitCall(int kind) {
    this.kind = kind;
  }
}
