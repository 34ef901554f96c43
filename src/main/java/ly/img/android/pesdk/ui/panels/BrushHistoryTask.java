package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Passes the HistoryState current at run time to BrushToolPanel.updateItemStates().
 */
public final class BrushHistoryTask extends ThreadUtils.ThreadTask {
  public final CallContext e;
  public final BrushToolPanel d;

  public BrushHistoryTask(BrushToolPanel panel, CallContext stateHandler) {
    this.d = panel;
    this.e = stateHandler;
  }

  @Override
  public final void run() {
    HistoryState historyState = e.getStateModel(HistoryState.class);
    d.updateItemStates(historyState);
  }
}
