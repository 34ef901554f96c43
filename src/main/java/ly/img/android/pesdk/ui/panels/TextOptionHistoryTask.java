/*
 * Task that TextOptionToolPanelCall runs on the main thread after history is created, undone or
 * redone. It hands the panel the history model read from the call context, so the panel's undo and
 * redo items match it.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Passes the HistoryState current at run time to TextOptionToolPanel.updateHistoryItems().
 */
public final class TextOptionHistoryTask extends ThreadUtils.ThreadTask {
  public final CallContext stateHolder;
  public final TextOptionToolPanel panel;

  public TextOptionHistoryTask(CallContext stateHandler, TextOptionToolPanel panel) {
    this.panel = panel;
    this.stateHolder = stateHandler;
  }

  @Override
  public final void run() {
    // The model is looked up when the task runs, not when it is queued.
    HistoryState historyState = stateHolder.getStateModel(HistoryState.class);
    panel.updateHistoryItems(historyState);
  }
}
