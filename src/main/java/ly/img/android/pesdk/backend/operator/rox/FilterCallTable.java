package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * Both filter keys go to the synchronous map, and the main-thread and worker-thread maps stay
 * empty. The getters return these shared static maps, not copies.
 */
public final class FilterCallTable implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> a = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> b = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> c = new HashMap<>();
  /**
   * The init call uses selector 0, the RoxFilterOperation branch of FilterInitCall.
   */
  public static final FilterInitCall d = new FilterInitCall(0);

  static {
    a.put("FilterSettings.FILTER", new FilterDirtyCall(0));
    a.put("FilterSettings.INTENSITY", new FilterDirtyHandler(0));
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
