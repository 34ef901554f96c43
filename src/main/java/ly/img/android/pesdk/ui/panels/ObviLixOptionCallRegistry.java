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

  public static final HashMap<String, CallHandler> c;
  public static final HashMap<String, CallHandler> d;
  public static final HashMap<String, CallHandler> e;

  public static final ObviLixSaveStateListener a = new ObviLixSaveStateListener();
  public static final ObviLixVisibilityListener b = new ObviLixVisibilityListener();

  public static final ObviLixOptionToolPanelCall f = new ObviLixOptionToolPanelCall(5);

  static {
    c = new HashMap<>();
    c.put("EditorShowState.LAYER_TOUCH_END", new ObviLixOptionToolPanelCall(0));
    c.put("ObviLixLayerSettings.CONFIG", new ObviLixOptionToolPanelCall(1));
    c.put("ObviLixLayerSettings.COLOR", new ObviLixOptionToolPanelCall(1));

    d = new HashMap<>();
    d.put("HistoryState.HISTORY_CREATED", new ObviLixOptionToolPanelCall(2));
    d.put("HistoryState.REDO", new ObviLixOptionToolPanelCall(2));
    d.put("HistoryState.UNDO", new ObviLixOptionToolPanelCall(2));
    d.put("LayerListSettings.LAYER_LIST", new ObviLixOptionToolPanelCall(3));
    d.put("LayerListSettings.SELECTED_LAYER", new ObviLixOptionToolPanelCall(3));
    d.put("UiStateMenu.TOOL_STACK_CHANGED", new ObviLixOptionToolPanelCall(4));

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
