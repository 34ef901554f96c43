package ly.img.android.pesdk.backend.model.state;

import java.util.HashMap;
import java.util.Map;

import events.CallContext;
import events.CallRegistry;

/**
 * The show state's handlers: a new view size or source size makes it take the image's rect anew.
 * The source's size is known once LoadState.fetchSourceInfo has read it, which raises IS_READY
 * (SOURCE_INFO only follows a requestSourceInfo).
 */
public final class EditorShowStateCalls implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
  public static final CallHandler updateImageRect = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      ((EditorShowState) target).updateImageRect(context.getStateModel(LoadState.class));
    }
  };

  static {
    synchronyCalls.put("EditorShowState.CHANGE_SIZE", updateImageRect);
    synchronyCalls.put("LoadState.SOURCE_INFO", updateImageRect);
    synchronyCalls.put("LoadState.IS_READY", updateImageRect);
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
