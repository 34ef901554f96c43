/*
 * Task that, when run, posts the frame option panel through its call context with the visibility
 * callback shared from FrameCallRegistry. It follows the same steps as StickerOptionLayerListTask,
 * including the first argument 30.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class FrameOptionLayerListTask extends ThreadUtils.ThreadTask {
    public final CallContext stateHolder;
    public final FrameOptionToolPanel panel;

    public FrameOptionLayerListTask(CallContext callContext, FrameOptionToolPanel frameOptionToolPanel) {
        this.stateHolder = callContext;
        this.panel = frameOptionToolPanel;
    }

    @Override
    public final void run() {
        FrameOptionVisibilityCallback callback = FrameCallRegistry.visibilityCallback;
        CallContext callContext = this.stateHolder;
        callContext.post(30, this.panel, callback);
    }
}
