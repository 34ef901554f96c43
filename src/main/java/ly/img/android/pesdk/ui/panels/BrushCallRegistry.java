package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The brush panel's handlers. A change of the layer list or of the selected layer keeps the brush
 * layer selected, the history moves the undo and redo options, a touch that ends on the image
 * saves the panel's state a little later (one step per stroke), and a new brush colour shows on
 * the colour option.
 */
public final class BrushCallRegistry implements CallRegistry {

  /** Saves the panel's state; posted 30 ms after a touch ends. */
  public static final BrushSaveStateListener saveStateListener = new BrushSaveStateListener();

  public static final HashMap<String, CallHandler> synchronyCalls;
  public static final HashMap<String, CallHandler> mainThreadCalls;
  public static final HashMap<String, CallHandler> workerThreadCalls;

  /** The brush layer stays in the layer list and selected while the panel is open. */
  public static final CallHandler layerList = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      ThreadUtils.runOnMainThread(new BrushLayerRefreshTask((BrushToolPanel) target));
    }
  };

  /** The undo and redo options follow the history; also the init call. */
  public static final CallHandler itemStates = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      ThreadUtils.runOnMainThread(new BrushHistoryTask((BrushToolPanel) target, context));
    }
  };

  /** A stroke ended: its step is saved a little later, once its last point is in. */
  public static final CallHandler touchEnd = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      context.post(30, target, saveStateListener);
    }
  };

  public static final CallHandler color = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      ((BrushToolPanel) target).updateColorItem();
    }
  };

  static {
    synchronyCalls = new HashMap<>();
    synchronyCalls.put("LayerListSettings.LAYER_LIST", layerList);
    synchronyCalls.put("LayerListSettings.SELECTED_LAYER", layerList);
    synchronyCalls.put("HistoryState.UNDO", itemStates);
    synchronyCalls.put("HistoryState.REDO", itemStates);
    synchronyCalls.put("HistoryState.HISTORY_CREATED", itemStates);
    synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", touchEnd);

    mainThreadCalls = new HashMap<>();
    mainThreadCalls.put("BrushSettings.COLOR", color);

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
    return itemStates;
  }
}
