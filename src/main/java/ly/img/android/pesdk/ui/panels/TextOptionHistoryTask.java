package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Passes the HistoryState current at run time to TextOptionToolPanel.updateHistoryItems().
 */
public final class TextOptionHistoryTask extends ThreadUtils.ThreadTask {
  public final CallContext e;
  public final TextOptionToolPanel d;

  public TextOptionHistoryTask(CallContext stateHandler, TextOptionToolPanel panel) {
    this.d = panel;
    this.e = stateHandler;
  }

  @Override
  public final void run() {
    HistoryState historyState = e.getStateModel(HistoryState.class);
    d.updateHistoryItems(historyState);
  }
}
