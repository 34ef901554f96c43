/*
 * Routes event names to handlers in three HashMaps, one per dispatch kind (synchronous, main
 * thread, worker thread), filled once in the static block, with only the main-thread map holding
 * entries. The getters return these same static maps, so every instance shares them.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class AdjustmentCallRegistry implements CallRegistry {

  public static final HashMap<String, CallHandler> synchronyCalls;
  public static final HashMap<String, CallHandler> mainThreadCalls;
  public static final HashMap<String, CallHandler> workerThreadCalls;

  /**
   * The same handler as the three history events, so the initial call and undo, redo or history
   * creation all run one handler.
   */
  public static final CallHandler initCall = AdjustmentPanelCalls.itemStates;

  static {
    synchronyCalls = new HashMap<>();

    mainThreadCalls = new HashMap<>();
    // Revert is the only event with a handler of its own.
    mainThreadCalls.put("ColorAdjustmentSettings.STATE_REVERTED", AdjustmentPanelCalls.stateReverted);
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", AdjustmentPanelCalls.itemStates);
    mainThreadCalls.put("HistoryState.REDO", AdjustmentPanelCalls.itemStates);
    mainThreadCalls.put("HistoryState.UNDO", AdjustmentPanelCalls.itemStates);

    workerThreadCalls = new HashMap<>();
  }

  @Override
  public final Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  public final Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public final Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @Override
  public final CallHandler getInitCall() {
    return initCall;
  }
}
