/*
 * Static registry for the crop-mask operator. Export start and aspect change are registered as
 * synchronous calls handled by ShowToolListener and ActionDispatcher. A kind-0 CropMaskCall, which
 * checks for those same two events, serves as the init call.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class CropMaskCallTable implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<String, CallHandler>();
  public static final CropMaskCall initCall;

  /**
   * Filled once at class load; the maps are shared static state.
   */
  static
  {
    synchronyCalls.put("ProgressState.EXPORT_START", new ShowToolListener(0));

    synchronyCalls.put("TransformSettings.ASPECT", new ActionDispatcher(0));

    initCall = new CropMaskCall(0);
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
