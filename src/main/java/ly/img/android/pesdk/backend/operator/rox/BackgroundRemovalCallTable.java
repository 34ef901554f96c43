/*
 * Static registry that maps event names to handlers for the background-removal operator and
 * exposes them through the CallRegistry getters. Only the synchronous map is filled: the
 * removal-setting, support and crop-rect events share a kind-0 handler, and source preload gets
 * kind 1. A kind-2 handler serves as the init call.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class BackgroundRemovalCallTable implements CallRegistry {
  /**
   * Shared listener that other handlers pass when they schedule calls, as RoxEventDispatchCall
   * does after the source is preloaded.
   */
  public static final BackgroundRemoveListener defaultHandler = new BackgroundRemoveListener();
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<String, CallHandler>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<String, CallHandler>();
  public static final BackgroundRemovalCall initCall;

  public BackgroundRemovalCallTable() {}

  /**
   * Runs once at class load, so the maps and initCall are filled before any getter can return
   * them.
   */
  static
  {
    synchronyCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", new BackgroundRemovalCall(0));

    synchronyCalls.put("BackgroundRemovalState.IS_SUPPORTED", new BackgroundRemovalCall(0));

    synchronyCalls.put("LoadState.SOURCE_PRELOADED", new BackgroundRemovalCall(1));

    synchronyCalls.put("TransformSettings.CROP_RECT", new BackgroundRemovalCall(0));

    initCall = new BackgroundRemovalCall(2);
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
