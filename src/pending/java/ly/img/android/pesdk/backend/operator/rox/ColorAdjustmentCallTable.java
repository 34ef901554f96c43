/*
 * Static registry for colour adjustment. The preview-dirty event is registered as a synchronous
 * call handled by a kind-1 SwitchEventHandler, and a kind-1 PauseEventCall is the init call. The
 * main-thread and worker-thread maps stay empty, and all of this shared static state is built once
 * at class load.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import event.CallRegistry;

import ly.img.android.pesdk.backend.decoder.sound.PauseEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SwitchEventHandler;

public final class ColorAdjustmentCallTable implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<String, CallHandler>();
  public static final PauseEventCall initCall;

  static
  {
    synchronyCalls.put("ColorAdjustmentSettings.PREVIEW_DIRTY", new SwitchEventHandler(1));
    initCall = new PauseEventCall(1);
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
