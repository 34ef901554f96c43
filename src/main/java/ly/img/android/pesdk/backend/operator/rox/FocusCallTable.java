/*
 * Registers the focus settings events, each mapped to a handler built with selector 1, in the same
 * three-map layout as the filter table; the static maps and the init handler are shared by every
 * instance through the getters.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

import ly.img.android.pesdk.backend.layer.GradientRadiusCall;

public final class FocusCallTable implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls = new HashMap<>();
  /**
   * The init handler is a separate object from the map entries, though built with the same
   * selector.
   */
  public static final GradientRadiusCall initCall = new GradientRadiusCall(1);

  static {
    // Only the synchrony map is filled here; the main and worker maps start empty.
    synchronyCalls.put("FocusSettings.GRADIENT_RADIUS", new GradientRadiusCall(1));
    synchronyCalls.put("FocusSettings.INTENSITY", new GradientRadiusCall(1));
    synchronyCalls.put("FocusSettings.MODE", new GradientRadiusCall(1));
    synchronyCalls.put("FocusSettings.POSITION", new GradientRadiusCall(1));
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
