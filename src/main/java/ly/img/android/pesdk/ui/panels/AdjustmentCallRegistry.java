package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * Maps event names to handlers by thread. Only the main-thread map has entries, and HashMap allows
 * one handler per name.
 */
public final class AdjustmentCallRegistry implements CallRegistry {

  public static final HashMap<String, CallHandler> a;
  public static final HashMap<String, CallHandler> b;
  public static final HashMap<String, CallHandler> c;

  /**
   * One init handler instance is shared by every caller of getInitCall().
   */
  public static final CallHandler d = AdjustmentPanelCalls.itemStates;

  static {
    a = new HashMap<>();

    b = new HashMap<>();
    b.put("ColorAdjustmentSettings.STATE_REVERTED", AdjustmentPanelCalls.stateReverted);
    b.put("HistoryState.HISTORY_CREATED", AdjustmentPanelCalls.itemStates);
    b.put("HistoryState.REDO", AdjustmentPanelCalls.itemStates);
    b.put("HistoryState.UNDO", AdjustmentPanelCalls.itemStates);

    c = new HashMap<>();
  }

  @Override
  public final Map<String, CallHandler> getSynchronyCalls() {
    return a;
  }

  @Override
  public final Map<String, CallHandler> getMainThreadCalls() {
    return b;
  }

  @Override
  public final Map<String, CallHandler> getWorkerThreadCalls() {
    return c;
  }

  @Override
  public final CallHandler getInitCall() {
    return d;
  }
}
