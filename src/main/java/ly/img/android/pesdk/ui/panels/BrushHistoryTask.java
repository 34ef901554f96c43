/*
 * Carries a brush panel and an event's call context, so that run() can later refresh the panel's
 * undo and redo options from the history.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Passes the HistoryState current at run time to BrushToolPanel.updateItemStates().
 */
public final class BrushHistoryTask extends ThreadUtils.ThreadTask {
  public final CallContext stateHolder;
  public final BrushToolPanel panel;

  public BrushHistoryTask(BrushToolPanel panel, CallContext stateHandler) {
    this.panel = panel;
    this.stateHolder = stateHandler;
  }

  /**
   * BrushCallRegistry.itemStates hands this task to ThreadUtils.runOnMainThread.
   */
  @Override
  public final void run() {
    HistoryState historyState = stateHolder.getStateModel(HistoryState.class);
    panel.updateItemStates(historyState);
  }
}
