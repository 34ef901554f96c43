/*
 * A mode-selected event handler: mode 0 reloads a FrameLayer's frame once setup is done, mode 1
 * marks a RoxLayerCombineOperation dirty, and any other mode tells a StickerOptionToolPanel that
 * its visibility changed. StickerLayerRegistry registers mode 0 of this class for
 * EditorSaveState.EXPORT_DONE.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerOperationCalls;
import ly.img.android.pesdk.ui.panels.LayerCallRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionVisibilityListener;
import eventcalls.CallContext;
import eventcalls.CallRegistry.CallHandler;

public final class StickerLayerCall implements CallHandler {
    public final int mode;

    public StickerLayerCall(int i) {
        this.mode = i;
    }

    @Override
    public final void invoke(CallContext callContext, Object obj, boolean flag) {
        switch (this.mode) {
            case 0:
                FrameLayer frameLayer = (FrameLayer) obj;
                if (frameLayer.isSetupDone()) {
                    frameLayer.loadFrame();
                    return;
                }
                return;
            case 1:
                HashMap<String, CallHandler> layerCalls = RoxLayerOperationCalls.synchronyCalls;
                ((RoxLayerCombineOperation) obj).flagAsDirty();
                return;
            default:
                // Unlike the panel branch of LayerDirtyCall and LoadCall, this branch calls the
                // panel directly instead of going through callContext.dispatch.
                StickerOptionVisibilityListener visibilityCall = LayerCallRegistry.firstSharedCall;
                ((StickerOptionToolPanel) obj).onVisibilityChanged();
                return;
        }
    }
}
