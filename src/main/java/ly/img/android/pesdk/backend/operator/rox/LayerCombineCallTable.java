package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

import ly.img.android.pesdk.backend.layer.LayerCombineCall;

public final class LayerCombineCallTable implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> a = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> b = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> c = new HashMap<>();
  public static final LayerCombineCall d = new LayerCombineCall(1);

  static {
    a.put("EditorShowState.CANVAS_MODE", new LayerCombineCall(1));
    a.put("HistoryState.HISTORY_CREATED", new LayerCombineCall(1));
    a.put("LayerListSettings.LAYER_LIST", new LayerCombineCall(1));
    a.put("LayerListSettings.PREVIEW_DIRTY", new LayerCombineCall(1));
    a.put("TransformSettings.TRANSFORMATION", new LayerCombineCall(1));
  }

  @Override
  public final Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
    return a;
  }

  @Override
  public final Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
    return b;
  }

  @Override
  public final Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
    return c;
  }

  @Override
  public final CallRegistry.CallHandler getInitCall() {
    return d;
  }
}
