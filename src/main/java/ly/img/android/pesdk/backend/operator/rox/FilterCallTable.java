/*
 * Maps filter-related event names to handlers for the filter operation, in three static maps
 * returned by the three getters, plus one init handler; every instance returns the same static
 * objects, so a put through any getter's result is seen by all instances.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class FilterCallTable implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls = new HashMap<>();
  /**
   * The init call uses selector 0, the RoxFilterOperation branch of FilterInitCall.
   */
  public static final FilterInitCall initCall = new FilterInitCall(0);

  static {
    // Both keys also appear in the init handler's ctx.hasEvent checks, so either event flags the
    // operation dirty there too.
    synchronyCalls.put("FilterSettings.FILTER", new FilterDirtyCall(0));
    synchronyCalls.put("FilterSettings.INTENSITY", new FilterDirtyHandler(0));
  }

  @Override
  public final Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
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
