package ly.img.android.pesdk.backend.layer.base;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * The GL layers' handlers: a new transformation of the preview reaches each layer, on the main
 * thread. This is the entry of LayerCallRegistry (pending: its init call, LayerInitCall, also
 * serves the text options panel and the root view, which stand nowhere or stay out).
 */
public final class GlLayerCalls implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();

  static {
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", new LayerCallDispatcher(0));
  }

  @Override
  public Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  public Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @Override
  public CallHandler getInitCall() {
    return null;
  }
}
