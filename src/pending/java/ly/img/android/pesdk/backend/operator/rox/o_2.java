package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.f0_2;

// Shared callback; the selector field picks which target type is handled.
public final class o_2 implements y50.e_2.a_2 {
  public final int a;

  @Override
  public final void a(y50.f_2 ctx, Object target, boolean init) {
    // Selector 0 casts the target to RoxFilterOperation; any other value casts it to
    // MenuToolPanel, so a mismatched selector throws ClassCastException.
    switch (this.a) {
      case 0: {
        RoxFilterOperation operation = (RoxFilterOperation) target;
        if (ctx.b("FilterSettings.FILTER") || ctx.b("FilterSettings.INTENSITY")) {
          operation.flagAsDirty();
        }
        return;
      }
      default: {
        ly.img.android.pesdk.ui.panels.a0_2 panelHandler = f0_2.a;
        MenuToolPanel panel = (MenuToolPanel) target;
        // Skipped on the init call; only later calls reach ctx.d.
        if (!init) {
          ctx.d(30, panel, f0_2.a);
        }
        return;
      }
    }
  }

  public o_2(int kind) {
    a = kind;
  }
}
