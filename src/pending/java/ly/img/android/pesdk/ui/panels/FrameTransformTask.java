/*
 * Task that, when run, stores the T() result of the transform settings in the frame panel's field
 * i. It then points the panel's data list k at a new PollEditHolder built on the panel and updates
 * that list.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import holders.PollEditHolder;
import lists.DataList;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class FrameTransformTask extends ThreadUtils.ThreadTask {
    public final FrameToolPanel panel;
    public final CallContext stateHolder;

    public FrameTransformTask(FrameToolPanel frameToolPanel, CallContext callContext) {
        this.panel = frameToolPanel;
        this.stateHolder = callContext;
    }

    @Override
    public final void run() {
        TransformSettings settings = this.stateHolder.getState(TransformSettings.class);
        FrameToolPanel frameToolPanel = this.panel;
        // Field i is written first, so the list update below runs only after the panel holds the
        // new value.
        frameToolPanel.i = settings.T();
        PollEditHolder pollEditHolder = new PollEditHolder(frameToolPanel);
        DataList frameList = frameToolPanel.k;
        frameList.source = pollEditHolder;
        frameList.update();
    }
}
