/*
 * Registry that exposes three static handler maps, one per thread kind, plus an init handler. Only
 * the main-thread map has an entry: it sends "EditorShowState.TRANSFORMATION" to a mode-0
 * LayerCallDispatcher, which passes the state to a GlLayerBase. The init handler is a mode-0
 * LayerInitCall, which posts a TransformationRunnable when the context holds that event.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class LayerCallRegistry implements CallRegistry {

  public static final HashMap<String, CallRegistry.CallHandler>
      synchronyCalls = new HashMap<String, CallRegistry.CallHandler>();

  public static final HashMap<String, CallRegistry.CallHandler>
      mainThreadCalls = new HashMap<String, CallRegistry.CallHandler>();

  public static final HashMap<String, CallRegistry.CallHandler>
      workerThreadCalls = new HashMap<String, CallRegistry.CallHandler>();

  public static final LayerInitCall initCall = new LayerInitCall(0);

  static {
    // Filled once when the class loads; the maps are static, so every registry instance shares
    // this entry.
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", new LayerCallDispatcher(0));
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
