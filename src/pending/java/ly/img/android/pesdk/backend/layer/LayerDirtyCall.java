/*
 * Routes each event call to one of three actions picked by the mode given at construction, casting
 * the target object to the type that action needs. Mode 0 re-renders a FrameLayer, mode 1 marks a
 * RoxLayerCombineOperation dirty but only for certain events, and any other mode hands a
 * StickerOptionToolPanel on through the call context.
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

public final class LayerDirtyCall implements CallHandler {
    public final int mode;

    public LayerDirtyCall(int i) {
        this.mode = i;
    }

    @Override
    public final void invoke(CallContext callContext, Object obj, boolean flag) {
        switch (this.mode) {
            case 0:
                FrameLayer frameLayer = (FrameLayer) obj;
                // While setup is not done, nothing is rendered and the call simply returns.
                if (frameLayer.isSetupDone()) {
                    frameLayer.render();
                    return;
                }
                return;
            case 1:
                HashMap<String, CallHandler> layerCalls = RoxLayerOperationCalls.synchronyCalls;
                RoxLayerCombineOperation roxLayerCombineOperation = (RoxLayerCombineOperation) obj;
                // Any one of these five event names in the current context is enough; with none of
                // them, the operation is left as it is.
                if (callContext.hasEvent("EditorShowState.CANVAS_MODE") || callContext.hasEvent("HistoryState.HISTORY_CREATED") || callContext.hasEvent("LayerListSettings.LAYER_LIST") || callContext.hasEvent("LayerListSettings.PREVIEW_DIRTY") || callContext.hasEvent("TransformSettings.TRANSFORMATION")) {
                    roxLayerCombineOperation.flagAsDirty();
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
