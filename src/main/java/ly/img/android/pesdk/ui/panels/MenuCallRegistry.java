package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * Event registry. Only the main-thread map has entries; the synchrony and worker maps stay empty.
 */
public final class MenuCallRegistry implements CallRegistry {

  /**
   * Shared callback that d0_2 passes to registerCall.
   */
  public static final MenuVisibilityListener a = new MenuVisibilityListener();

  public static final HashMap<String, CallHandler> b;
  public static final HashMap<String, CallHandler> c;
  public static final HashMap<String, CallHandler> d;

  public static final MenuToolPanelCall e = new MenuToolPanelCall(1);

  static {
    b = new HashMap<>();

    c = new HashMap<>();
    // Background-removal, history, mute, tool-stack and video start/stop events are all handled on
    // the main thread. HashMap keeps a single handler for each event name. Each refreshes the quick
    // options: the merged handlers' menu halves, built as FilterDirtyCall (m_2), FilterDirtyHandler
    // (n_2) and FilterInitCall (o_2), the others in MenuToolPanelCall; the background mask's support updates
    // (IS_SUPPORTED, IS_UNSUPPORTED) stand nowhere.
    c.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", new MenuToolPanelCall(0));
    c.put("HistoryState.HISTORY_CREATED", new MenuToolPanelCall(0));
    c.put("HistoryState.REDO", new MenuToolPanelCall(0));
    c.put("HistoryState.UNDO", new ly.img.android.pesdk.backend.operator.rox.FilterDirtyCall(1));
    c.put("TrimSettings.MUTE_STATE", new ly.img.android.pesdk.backend.operator.rox.FilterDirtyHandler(1));
    c.put("UiStateMenu.TOOL_STACK_CHANGED", new ly.img.android.pesdk.backend.operator.rox.FilterInitCall(1));

    c.put("VideoState.VIDEO_START", new MenuToolPanelCall(0));
    c.put("VideoState.VIDEO_STOP", new MenuToolPanelCall(0));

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
