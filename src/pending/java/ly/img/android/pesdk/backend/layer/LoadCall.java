/*
 * Picks one action by the mode set at construction, as its sibling handlers do. Mode 0 both
 * re-renders and reloads a FrameLayer, mode 1 refreshes a RoxLoadOperation's source, and any other
 * mode forwards a StickerOptionToolPanel to callContext.dispatch with the value 30 and
 * LayerCallRegistry.secondSharedCall.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.rox.RoxImageRectCalls;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.ui.panels.LayerCallRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionVisibilityListener;
import eventcalls.CallContext;
import eventcalls.CallRegistry.CallHandler;

public final class LoadCall implements CallHandler {
    public final int mode;

    public LoadCall(int i) {
        this.mode = i;
    }

    @Override
    public final void invoke(CallContext callContext, Object obj, boolean flag) {
        switch (this.mode) {
            case 0:
                FrameLayer frameLayer = (FrameLayer) obj;
                // Render runs before loadFrame, and each step has its own setup check, so a layer
                // whose setup is not done gets neither.
                if (frameLayer.isSetupDone()) {
                    frameLayer.render();
                }
                if (frameLayer.isSetupDone()) {
                    frameLayer.loadFrame();
                    return;
                }
                return;
            case 1:
                HashMap<String, CallHandler> loadCalls = RoxImageRectCalls.synchronyCalls;
                RoxLoadOperation roxLoadOperation = (RoxLoadOperation) obj;
                // Within this class the flag argument is read only here: the source is updated
                // when it is false and left alone when it is true.
                if (!flag) {
                    roxLoadOperation.updateSource();
                    return;
                }
                return;
            default:
                StickerOptionVisibilityListener visibilityCall = LayerCallRegistry.firstSharedCall;
                callContext.dispatch(30, (StickerOptionToolPanel) obj, LayerCallRegistry.secondSharedCall);
                return;
        }
    }
}
