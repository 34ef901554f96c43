package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * Event registry. LAYER_TOUCH_END and TextLayerSettings.CONFIG are in the synchrony map. The
 * layer, history and tool-stack events go to the main-thread map. The worker map is empty.
 */
public final class TextOptionCallRegistry implements CallRegistry {

  public static final HashMap<String, CallHandler> c;
  public static final HashMap<String, CallHandler> d;
  public static final HashMap<String, CallHandler> e;

  /**
   * a and b are shared single instances. TextOptionLayerListTask registers panels with b.
   */
  public static final TextOptionSaveStateListener a = new TextOptionSaveStateListener();
  public static final TextOptionVisibilityListener b = new TextOptionVisibilityListener();

  public static final TextOptionToolPanelCall f = new TextOptionToolPanelCall(6);

  static {
    c = new HashMap<>();
    // Synchrony-map entries: their handlers are separate from the main-thread ones below.
    c.put("EditorShowState.LAYER_TOUCH_END", new TextOptionToolPanelCall(0));
    c.put("TextLayerSettings.CONFIG", new TextOptionToolPanelCall(1));

    d = new HashMap<>();
    d.put("EditorShowState.LAYER_DOUBLE_TAPPED", new TextOptionToolPanelCall(2));
    d.put("HistoryState.HISTORY_CREATED", new TextOptionToolPanelCall(3));
    d.put("HistoryState.REDO", new TextOptionToolPanelCall(3));
    d.put("HistoryState.UNDO", new TextOptionToolPanelCall(3));
    d.put("LayerListSettings.LAYER_LIST", new TextOptionToolPanelCall(4));
    d.put("LayerListSettings.SELECTED_LAYER", new TextOptionToolPanelCall(4));
    d.put("UiStateMenu.TOOL_STACK_CHANGED", new TextOptionToolPanelCall(5));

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
