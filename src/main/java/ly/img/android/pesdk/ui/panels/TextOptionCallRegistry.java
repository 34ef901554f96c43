/*
 * Routes event names to TextOptionToolPanelCall handlers, each told apart by the int passed to its
 * constructor, from 0 to 6. Two events run synchronously, seven on the main thread and none on a
 * worker thread. The maps are filled once in the static block, and the getters hand out the same
 * static instances to every caller.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class TextOptionCallRegistry implements CallRegistry {

  public static final HashMap<String, CallHandler> synchronyCalls;
  public static final HashMap<String, CallHandler> mainThreadCalls;
  public static final HashMap<String, CallHandler> workerThreadCalls;

  /**
   * The two listeners are shared single instances. TextOptionLayerListTask registers panels with
   * visibilityListener.
   */
  public static final TextOptionSaveStateListener saveStateListener = new TextOptionSaveStateListener();
  public static final TextOptionVisibilityListener visibilityListener = new TextOptionVisibilityListener();

  /**
   * Code 6 appears only here, for the initial call, so no event name maps to it.
   */
  public static final TextOptionToolPanelCall initCall = new TextOptionToolPanelCall(6);

  static {
    synchronyCalls = new HashMap<>();
    // Layer touch end and config are the only synchronous entries, with codes 0 and 1.
    synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new TextOptionToolPanelCall(0));
    synchronyCalls.put("TextLayerSettings.CONFIG", new TextOptionToolPanelCall(1));

    mainThreadCalls = new HashMap<>();
    mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", new TextOptionToolPanelCall(2));
    // The three history events share code 3, though each gets its own handler instance.
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", new TextOptionToolPanelCall(3));
    mainThreadCalls.put("HistoryState.REDO", new TextOptionToolPanelCall(3));
    mainThreadCalls.put("HistoryState.UNDO", new TextOptionToolPanelCall(3));
    // Layer list and selected layer changes share code 4.
    mainThreadCalls.put("LayerListSettings.LAYER_LIST", new TextOptionToolPanelCall(4));
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new TextOptionToolPanelCall(4));
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new TextOptionToolPanelCall(5));

    // Left empty, so getWorkerThreadCalls returns an empty map rather than null.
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
