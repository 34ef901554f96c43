/*
 * Static tables map event names to ObviLixOptionToolPanelCall kinds. The same maps and call
 * objects are shared by every instance.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * The text design options panel's event table (ObviLixPanelRegistry's entry for
 * ObviLixOptionToolPanel). The touch end, design and colour events are in the synchrony map; the
 * history, layer and tool-stack events go to the main-thread map. The worker map is empty.
 */
public final class ObviLixOptionCallRegistry implements CallRegistry {

  public static final HashMap<String, CallHandler> synchronyCalls;
  public static final HashMap<String, CallHandler> mainThreadCalls;
  public static final HashMap<String, CallHandler> workerThreadCalls;

  /**
   * A kind 0 call posts saveStateListener with a delay of 30, and a kind 4 call posts
   * visibilityListener the same way. One instance of each serves every panel.
   */
  public static final ObviLixSaveStateListener saveStateListener = new ObviLixSaveStateListener();
  public static final ObviLixVisibilityListener visibilityListener = new ObviLixVisibilityListener();

  /**
   * Kind 5 replays only the history, layer-list and tool-stack events. Touch-end, design and
   * colour events raised before registration are not replayed.
   */
  public static final ObviLixOptionToolPanelCall initCall = new ObviLixOptionToolPanelCall(5);

  static {
    synchronyCalls = new HashMap<>();
    synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new ObviLixOptionToolPanelCall(0));
    synchronyCalls.put("ObviLixLayerSettings.CONFIG", new ObviLixOptionToolPanelCall(1));
    // CONFIG and COLOR share kind 1, so both lead to updateConfig.
    synchronyCalls.put("ObviLixLayerSettings.COLOR", new ObviLixOptionToolPanelCall(1));

    mainThreadCalls = new HashMap<>();
    // Kind 2 covers all three history events, kind 3 both layer-list events and kind 4 the tool
    // stack.
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", new ObviLixOptionToolPanelCall(2));
    mainThreadCalls.put("HistoryState.REDO", new ObviLixOptionToolPanelCall(2));
    mainThreadCalls.put("HistoryState.UNDO", new ObviLixOptionToolPanelCall(2));
    mainThreadCalls.put("LayerListSettings.LAYER_LIST", new ObviLixOptionToolPanelCall(3));
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new ObviLixOptionToolPanelCall(3));
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ObviLixOptionToolPanelCall(4));

    workerThreadCalls = new HashMap<>();
  }

  @Override
  public final Map<String, CallHandler> getSynchronyCalls() {
    // The getters return the static maps themselves, not copies.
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
