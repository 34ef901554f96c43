package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

import ly.img.android.pesdk.backend.layer.WatermarkUpdateHandler;

/**
 * All four watermark keys go to the synchronous map, and the main-thread and worker-thread maps
 * stay empty. HashMap does not keep insertion order, so callers must not rely on the order of
 * entries.
 */
public final class WatermarkCallTable implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> a = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> b = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> c = new HashMap<>();
  public static final WatermarkUpdateHandler d = new WatermarkUpdateHandler(1);

  static {
    a.put("WatermarkSettings.ALIGNMENT", new WatermarkUpdateHandler(1));
    a.put("WatermarkSettings.IMAGE", new WatermarkUpdateHandler(1));
    a.put("WatermarkSettings.INSET", new WatermarkUpdateHandler(1));
    a.put("WatermarkSettings.SIZE", new WatermarkUpdateHandler(1));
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
