/*
 * Selects one of three actions by the mode given at construction. Mode 0 reloads a FrameLayer's
 * frame once setup is done, mode 1 marks a RoxLayerCombineOperation dirty, and any other mode
 * passes a StickerOptionToolPanel to callContext.dispatch with the value 30. StickerLayerRegistry
 * registers mode 0 for FrameSettings.FRAME_CONFIG.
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

public final class StickerPanelCall implements CallHandler {
    public final int mode;

    public StickerPanelCall(int i) {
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
                StickerOptionVisibilityListener visibilityCall = LayerCallRegistry.firstSharedCall;
                // The handler passed here is LayerCallRegistry.firstSharedCall, whereas
                // LayerDirtyCall and LoadCall pass secondSharedCall in the same position.
                callContext.dispatch(30, (StickerOptionToolPanel) obj, LayerCallRegistry.firstSharedCall);
                return;
        }
    }
}
