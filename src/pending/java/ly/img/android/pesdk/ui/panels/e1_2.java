package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * Event registry. LAYER_TOUCH_END and TextLayerSettings.CONFIG are in the synchrony map. The
 * layer, history and tool-stack events go to the main-thread map. The worker map is empty.
 */
public final class e1_2 implements CallRegistry {

  public static final HashMap<String, CallHandler> c;
  public static final HashMap<String, CallHandler> d;
  public static final HashMap<String, CallHandler> e;

  /**
   * a and b are shared single instances. d1_2 registers panels with b.
   */
  public static final y0_2 a = new y0_2();
  public static final a1_2 b = new a1_2();

  public static final z0_2 f = new z0_2(0);

  static {
    c = new HashMap<>();
    // Synchrony-map entries: their handlers are separate from the main-thread ones below.
    c.put("EditorShowState.LAYER_TOUCH_END", new ly.img.android.pesdk.backend.layer.base.b_2(1));
    c.put("TextLayerSettings.CONFIG", new ly.img.android.pesdk.backend.layer.base.e_2(1));

    d = new HashMap<>();
    d.put("EditorShowState.LAYER_DOUBLE_TAPPED", new ly.img.android.pesdk.backend.layer.base.f_2(1));
    d.put("HistoryState.HISTORY_CREATED", new s70.a_2(1));
    d.put("HistoryState.REDO", new s70.b_2(1));
    d.put("HistoryState.UNDO", new s70.c_2(1));
    d.put("LayerListSettings.LAYER_LIST", new s70.g_2(1));
    d.put("LayerListSettings.SELECTED_LAYER", new s70.h_2(1));
    d.put("UiStateMenu.TOOL_STACK_CHANGED", new ly.img.android.pesdk.backend.layer.w0_2(2));

    // Nothing is dispatched on the worker thread for this registry.
    e = new HashMap<>();
  }

  @Override
  public final Map<String, CallHandler> getSynchronyCalls() {
    return c;
  }

  @Override
  public final Map<String, CallHandler> getMainThreadCalls() {
    return d;
  }

  @Override
  public final Map<String, CallHandler> getWorkerThreadCalls() {
    return e;
  }

  @Override
  public final CallHandler getInitCall() {
    return f;
  }
}
