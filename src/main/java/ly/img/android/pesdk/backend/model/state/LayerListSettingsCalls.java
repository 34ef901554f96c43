/*
 * Registers one handler that runs LayerListSettings.updateImageRect with the current
 * EditorShowState whenever IMAGE_RECT is raised. Only the main thread map holds an entry; the
 * synchrony and worker maps stay empty, and there is no init call.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.HashMap;
import java.util.Map;

import events.CallContext;
import events.CallRegistry;

/**
 * The layer list's handlers: a new image rect reaches its layers, on the main thread.
 */
public final class LayerListSettingsCalls implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
  /**
   * Casts the target to LayerListSettings and fetches EditorShowState from the call context, so
   * the target must be a LayerListSettings.
   */
  public static final CallHandler updateImageRect = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      ((LayerListSettings) target).updateImageRect(context.getStateModel(EditorShowState.class));
    }
  };

  static {
    mainThreadCalls.put("EditorShowState.IMAGE_RECT", updateImageRect);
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
