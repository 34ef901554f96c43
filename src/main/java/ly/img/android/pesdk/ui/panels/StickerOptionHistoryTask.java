/*
 * Task that, when run, looks up the HistoryState model in its call context and hands it to the
 * sticker option panel's updateHistoryItems(). It keeps only references to the context and the
 * panel.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class StickerOptionHistoryTask extends ThreadUtils.ThreadTask {
    public final StickerOptionToolPanel panel;
    public final CallContext stateHolder;

    public StickerOptionHistoryTask(CallContext callContext, StickerOptionToolPanel stickerOptionToolPanel) {
        this.panel = stickerOptionToolPanel;
        this.stateHolder = callContext;
    }

    @Override
    public final void run() {
        // updateHistoryItems() receives whatever HistoryState the context returns at run time, not at construction.
        this.panel.updateHistoryItems(this.stateHolder.getStateModel(HistoryState.class));
    }
}
