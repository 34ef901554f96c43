package ly.img.android.pesdk.backend.operator.rox;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.MenuVisibilityListener;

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
        // The menu panel table's (MenuCallRegistry) shared quick option callback; it holds no state.
        MenuVisibilityListener panelHandler = new MenuVisibilityListener();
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
