package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * Event registry. Only the main-thread map has entries; the synchrony and worker maps stay empty.
 */
public final class f0_2 implements CallRegistry {

  /**
   * Shared callback that d0_2 passes to registerCall.
   */
  public static final a0_2 a = new a0_2();

  public static final HashMap<String, CallHandler> b;
  public static final HashMap<String, CallHandler> c;
  public static final HashMap<String, CallHandler> d;

  public static final ly.img.android.pesdk.backend.operator.rox.d_2 e =
    new ly.img.android.pesdk.backend.operator.rox.d_2(2);

  static {
    b = new HashMap<>();

    c = new HashMap<>();
    // Background-removal, history, mute, tool-stack and video start/stop events are all handled on
    // the main thread. HashMap keeps a single handler for each event name.
    c.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", new ly.img.android.pesdk.backend.operator.rox.f_2(2));
    c.put("BackgroundRemovalState.IS_SUPPORTED", new ly.img.android.pesdk.backend.operator.rox.g_2(2));
    c.put("BackgroundRemovalState.IS_UNSUPPORTED", new ly.img.android.pesdk.backend.operator.rox.i_2(2));
    c.put("HistoryState.HISTORY_CREATED", new ly.img.android.pesdk.backend.operator.rox.j_2(2));
    c.put("HistoryState.REDO", new ly.img.android.pesdk.backend.operator.rox.k_2(1));
    c.put("HistoryState.UNDO", new ly.img.android.pesdk.backend.operator.rox.m_2(1));
    c.put("TrimSettings.MUTE_STATE", new ly.img.android.pesdk.backend.operator.rox.n_2(1));
    c.put("UiStateMenu.TOOL_STACK_CHANGED", new ly.img.android.pesdk.backend.operator.rox.o_2(1));

    // VIDEO_START uses a handler from the layer package, unlike the other entries here.
    c.put("VideoState.VIDEO_START", new ly.img.android.pesdk.backend.layer.a_2(2));
    c.put("VideoState.VIDEO_STOP", new ly.img.android.pesdk.backend.operator.rox.c_2(2));

    d = new HashMap<>();
  }

  @Override
  public final Map<String, CallHandler> getSynchronyCalls() {
    return b;
  }

  @Override
  public final Map<String, CallHandler> getMainThreadCalls() {
    return c;
  }

  @Override
  public final Map<String, CallHandler> getWorkerThreadCalls() {
    return d;
  }

  @Override
  public final CallHandler getInitCall() {
    return e;
  }
}
