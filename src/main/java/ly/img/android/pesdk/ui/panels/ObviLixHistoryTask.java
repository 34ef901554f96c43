/*
 * Task that refreshes the option panel's undo and redo items: run() looks up the HistoryState
 * model in the stored call context and hands it to the panel.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ObviLixHistoryTask extends ThreadUtils.ThreadTask {
    public final ObviLixOptionToolPanel panel;
    public final CallContext stateHolder;

    public ObviLixHistoryTask(CallContext callContext, ObviLixOptionToolPanel obviLixOptionToolPanel) {
        this.panel = obviLixOptionToolPanel;
        this.stateHolder = callContext;
    }

    @Override
    public final void run() {
        // updateUndoRedoItems receives the HistoryState returned at run time.
        this.panel.updateUndoRedoItems(this.stateHolder.getStateModel(HistoryState.class));
    }
}
