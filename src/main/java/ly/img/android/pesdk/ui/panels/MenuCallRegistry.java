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
  public static final MenuVisibilityListener visibilityListener = new MenuVisibilityListener();

  public static final HashMap<String, CallHandler> synchronyCalls;
  public static final HashMap<String, CallHandler> mainThreadCalls;
  public static final HashMap<String, CallHandler> workerThreadCalls;

  public static final MenuToolPanelCall initCall = new MenuToolPanelCall(1);

  static {
    synchronyCalls = new HashMap<>();

    mainThreadCalls = new HashMap<>();
    // Background-removal, history, mute, tool-stack and video start/stop events are all handled on
    // the main thread. HashMap keeps a single handler for each event name. Each refreshes the quick
    // options: the merged handlers' menu halves, built as FilterDirtyCall (m_2), FilterDirtyHandler
    // (n_2) and FilterInitCall (o_2), the others in MenuToolPanelCall; the background mask's support updates
    // (IS_SUPPORTED, IS_UNSUPPORTED) stand nowhere.
    mainThreadCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", new MenuToolPanelCall(0));
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", new MenuToolPanelCall(0));
    mainThreadCalls.put("HistoryState.REDO", new MenuToolPanelCall(0));
    mainThreadCalls.put("HistoryState.UNDO", new ly.img.android.pesdk.backend.operator.rox.FilterDirtyCall(1));
    mainThreadCalls.put("TrimSettings.MUTE_STATE", new ly.img.android.pesdk.backend.operator.rox.FilterDirtyHandler(1));
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ly.img.android.pesdk.backend.operator.rox.FilterInitCall(1));

    mainThreadCalls.put("VideoState.VIDEO_START", new MenuToolPanelCall(0));
    mainThreadCalls.put("VideoState.VIDEO_STOP", new MenuToolPanelCall(0));

    workerThreadCalls = new HashMap<>();
  }

  @Override
  public final Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  public final Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public final Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @Override
  public final CallHandler getInitCall() {
    return initCall;
  }
}
