/*
 * Task that, when run, reads the HistoryState from its call context and passes it to the frame
 * option panel's h(). The state is looked up at run time, not when the task is built.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class FrameOptionHistoryTask extends ThreadUtils.ThreadTask {
    public final FrameOptionToolPanel panel;
    public final CallContext stateHolder;

    public FrameOptionHistoryTask(CallContext callContext, FrameOptionToolPanel frameOptionToolPanel) {
        this.panel = frameOptionToolPanel;
        this.stateHolder = callContext;
    }

    @Override
    public final void run() {
        this.panel.h(this.stateHolder.getState(HistoryState.class));
    }
}
