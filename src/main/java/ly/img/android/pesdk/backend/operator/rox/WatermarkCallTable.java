/*
 * Registers the watermark settings events for alignment, image, inset and size, each to its own
 * handler built with selector 1, and exposes them with an init handler through the same static
 * three-map layout used by the other tables here.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

import ly.img.android.pesdk.backend.layer.WatermarkUpdateHandler;

public final class WatermarkCallTable implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls = new HashMap<>();
  /**
   * Built separately from the map entries, so the init handler and each event handler are distinct
   * objects sharing only the selector value.
   */
  public static final WatermarkUpdateHandler initCall = new WatermarkUpdateHandler(1);

  static {
    synchronyCalls.put("WatermarkSettings.ALIGNMENT", new WatermarkUpdateHandler(1));
    synchronyCalls.put("WatermarkSettings.IMAGE", new WatermarkUpdateHandler(1));
    synchronyCalls.put("WatermarkSettings.INSET", new WatermarkUpdateHandler(1));
    synchronyCalls.put("WatermarkSettings.SIZE", new WatermarkUpdateHandler(1));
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
