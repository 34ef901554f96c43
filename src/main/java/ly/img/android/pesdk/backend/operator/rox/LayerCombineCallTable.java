/*
 * Registers LayerCombineCall handlers, all built with selector 1, for five events: canvas mode,
 * history creation, the layer list, preview dirtiness and transformation. Every key goes to the
 * synchronous map, the main-thread and worker-thread maps stay empty, and the init call is one
 * more LayerCombineCall with selector 1.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

import ly.img.android.pesdk.backend.layer.LayerCombineCall;

public final class LayerCombineCallTable implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls = new HashMap<>();
  public static final LayerCombineCall initCall = new LayerCombineCall(1);

  static {
    // Each key gets its own handler instance instead of sharing initCall.
    synchronyCalls.put("EditorShowState.CANVAS_MODE", new LayerCombineCall(1));
    synchronyCalls.put("HistoryState.HISTORY_CREATED", new LayerCombineCall(1));
    synchronyCalls.put("LayerListSettings.LAYER_LIST", new LayerCombineCall(1));
    synchronyCalls.put("LayerListSettings.PREVIEW_DIRTY", new LayerCombineCall(1));
    synchronyCalls.put("TransformSettings.TRANSFORMATION", new LayerCombineCall(1));
  }

  @Override
  public final Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
    // The static map itself is returned, so a change made through any caller is seen by every
    // other.
    return synchronyCalls;
  }

  @Override
  public final Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public final Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @Override
  public final CallRegistry.CallHandler getInitCall() {
    return initCall;
  }
}
