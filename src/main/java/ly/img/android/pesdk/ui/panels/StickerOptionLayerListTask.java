/*
 * Task that, when run, posts the sticker option panel through its call context, together with the
 * single visibility listener shared from LayerCallRegistry.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class StickerOptionLayerListTask extends ThreadUtils.ThreadTask {
    public final CallContext stateHolder;
    public final StickerOptionToolPanel panel;

    public StickerOptionLayerListTask(CallContext callContext, StickerOptionToolPanel stickerOptionToolPanel) {
        this.stateHolder = callContext;
        this.panel = stickerOptionToolPanel;
    }

    @Override
    public final void run() {
        // Reuses the registry's one listener instance instead of allocating a new one on each run.
        StickerOptionVisibilityListener callback = LayerCallRegistry.firstSharedCall;
        CallContext callContext = this.stateHolder;
        callContext.post(30, this.panel, callback);
    }
}
