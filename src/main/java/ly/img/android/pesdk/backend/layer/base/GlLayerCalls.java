package ly.img.android.pesdk.backend.layer.base;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The GL layers' handlers: a new transformation of the preview reaches each layer, on the main
 * thread, and a layer registered after one takes the current transformation there (its init call).
 * This is the entry of LayerCallRegistry and the GlLayerBase half of its init call LayerInitCall
 * (pending: it also serves the text options panel and the root view, which stand nowhere or stay
 * out).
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

  private static final CallHandler initCall = (context, target, delayed) -> {
    if (context.hasEvent("EditorShowState.TRANSFORMATION")) {
      ThreadUtils.runOnMainThread(new TransformationRunnable((GlLayerBase) target, context));
    }
  };

  @Override
  public CallHandler getInitCall() {
    return initCall;
  }
}
