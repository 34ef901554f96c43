/*
 * A ThreadUtils.ThreadTask that keeps a panel and a CallContext from construction and reads the
 * state only when run() executes, so a later state change is seen.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Passes the HistoryState current at run time to AdjustmentToolPanel.g().
 */
public final class a_2 extends ThreadUtils.ThreadTask {
  public final CallContext e;
  public final AdjustmentToolPanel d;

  public a_2(AdjustmentToolPanel panel, CallContext stateHandler) {
    this.d = panel;
    this.e = stateHandler;
  }

  @Override
  public final void run() {
    HistoryState historyState = e.getState(HistoryState.class);
    d.g(historyState);
  }
}
