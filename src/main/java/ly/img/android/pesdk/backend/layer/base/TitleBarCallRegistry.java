/*
 * Registry that exposes three static handler maps, one per thread kind, plus an init handler. Only
 * the synchronous map has an entry: it sends "EditorShowState.TRANSFORMATION" to a mode-0
 * ShapeLayerCall. The init handler is a mode-1 ShapeLayerCall. All the maps are static, so every
 * instance returns the same shared maps.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class TitleBarCallRegistry implements CallRegistry {

  public static final HashMap<String, CallRegistry.CallHandler>
      synchronyCalls = new HashMap<String, CallRegistry.CallHandler>();

  public static final HashMap<String, CallRegistry.CallHandler>
      mainThreadCalls = new HashMap<String, CallRegistry.CallHandler>();

  public static final HashMap<String, CallRegistry.CallHandler>
      workerThreadCalls = new HashMap<String, CallRegistry.CallHandler>();

  public static final ShapeLayerCall initCall = new ShapeLayerCall(1);

  static {
    // Filled once when the class loads; the main-thread and worker-thread maps stay empty.
    synchronyCalls.put("EditorShowState.TRANSFORMATION", new ShapeLayerCall(0));
  }

  @NonNull
  @Override
  public final Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public final Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public final Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @NonNull
  @Override
  public final CallHandler getInitCall() {
    return initCall;
  }
}
