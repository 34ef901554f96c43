/*
 * Static registry that ties the clarity colour setting to a kind-0 ClarityCall, which marks the
 * clarity operation dirty. A HideToolListener serves as the init call, and the main-thread and
 * worker-thread maps stay empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class ClarityCallTable implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<String, CallHandler>();
  public static final HideToolListener initCall;

  public ClarityCallTable() {}

  /**
   * Runs once when the class loads, so the getters always return the filled table and initCall.
   */
  static
  {
    synchronyCalls.put("ColorAdjustmentSettings.CLARITY", new ClarityCall(0));

    initCall = new HideToolListener(0);
  }

  @Override
  public final CallHandler getInitCall() {
    return initCall;
  }

  @Override
  public final Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public final Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  public final Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
