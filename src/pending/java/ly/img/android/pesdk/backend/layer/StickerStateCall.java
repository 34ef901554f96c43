/*
 * Mode-selected handler like its siblings: mode 0 re-renders a FrameLayer once setup is done, and
 * any mode other than 0 or 1 passes the current HistoryState to a StickerOptionToolPanel.
 * StickerLayerRegistry registers mode 0 for TransformSettings.CROP_RECT_TRANSLATE, one of the
 * events on which StickerScreenCall mode 0 also renders.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxImageRectCalls;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.ui.panels.LayerCallRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionVisibilityListener;
import eventcalls.CallContext;
import eventcalls.CallRegistry.CallHandler;

public final class StickerStateCall implements CallHandler {
    public final int mode;

    public StickerStateCall(int i) {
        this.mode = i;
    }

    @Override
    public final void invoke(CallContext callContext, Object obj, boolean flag) {
        switch (this.mode) {
            case 0:
                FrameLayer frameLayer = (FrameLayer) obj;
                if (frameLayer.isSetupDone()) {
                    frameLayer.render();
                    return;
                }
                return;
            case 1:
                HashMap<String, CallHandler> loadCalls = RoxImageRectCalls.synchronyCalls;
                RoxLoadOperation roxLoadOperation = (RoxLoadOperation) obj;
                return;
            default:
                // Gives the panel the same HistoryState that StickerScreenCall passes to it, but
                // without the updateOptions call that follows there.
                StickerOptionVisibilityListener visibilityCall = LayerCallRegistry.firstSharedCall;
                ((StickerOptionToolPanel) obj).onHistoryChanged(callContext.getState(HistoryState.class));
                return;
        }
    }
}
