package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import event.CallRegistry;

import ly.img.android.pesdk.backend.decoder.sound.InitEventCall;
import ly.img.android.pesdk.backend.decoder.sound.MuteEventCall;
import ly.img.android.pesdk.backend.decoder.sound.StopEventCall;

/**
 * Routes background-removal events, all synchronously, while the thread maps stay empty.
 */
public final class BackgroundRemovalCallTable implements CallRegistry {
  public static final BackgroundRemoveListener defaultHandler = new BackgroundRemoveListener();
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<String, CallHandler>();
  public static final RoxEventDispatchCall initCall;

  public BackgroundRemovalCallTable() {}

  /**
   * Each event key maps to its own handler, and a repeated put with the same key replaces the
   * earlier one. The init handler checks for these same events.
   */
  static
  {
    synchronyCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", new StopEventCall(1));

    synchronyCalls.put("BackgroundRemovalState.IS_SUPPORTED", new MuteEventCall(1));

    synchronyCalls.put("LoadState.SOURCE_PRELOADED", new InitEventCall(1));

    synchronyCalls.put("TransformSettings.CROP_RECT", new RoxActionCall(0));

    initCall = new RoxEventDispatchCall(0);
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
