package ly.img.android.pesdk.backend.model.state;

import java.util.HashMap;
import java.util.Map;

import events.CallContext;
import events.CallRegistry;

/**
 * The load state's handlers: once the editor is ready, and for each new source, it reads the
 * source's info on its own thread (requestSourceInfo); a load state made after either does the
 * same in its init call. This is the LoadState entry of BackendStateRegistry, LoadCallbackRegistry
 * (pending: its R8-merged handlers ImageReadyCallback, LoadSettingsBrushCallback and
 * SourceInfoListener also serve the preview and the brush panel through types that stand nowhere).
 */
public final class LoadStateCalls implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
  public static final CallHandler requestSourceInfo = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      ((LoadState) target).requestSourceInfo(context.getStateModel(EditorShowState.class));
    }
  };
  public static final CallHandler initCall = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      if (context.hasEvent("EditorShowState.IS_READY") || context.hasEvent("LoadSettings.SOURCE")) {
        requestSourceInfo.call(context, target, delayed);
      }
    }
  };

  static {
    synchronyCalls.put("EditorShowState.IS_READY", requestSourceInfo);
    synchronyCalls.put("LoadSettings.SOURCE", requestSourceInfo);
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
    return initCall;
  }
}
