/*
 * A CallHandler whose action is fixed by the mode passed at construction: mode 0 reloads the frame
 * of a FrameLayer once its setup is done, and every other mode marks a RoxLayerCombineOperation
 * dirty.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.backend.operator.rox.LayerCombineCallTable;
import events.CallContext;
import events.CallRegistry.CallHandler;

public final class LayerCombineCall implements CallHandler {
    /**
     * Chosen once in the constructor; any value other than 0 takes the default branch.
     */
    public final int mode;

    public LayerCombineCall(int i) {
        this.mode = i;
    }

    @Override
    public final void call(CallContext callContext, Object obj, boolean flag) {
        switch (this.mode) {
            case 0:
                FrameLayer frameLayer = (FrameLayer) obj;
                if (frameLayer.isSetupDone()) {
                    frameLayer.loadFrame();
                    return;
                }
                return;
            default:
                HashMap<String, CallHandler> layerCalls = LayerCombineCallTable.synchronyCalls;
                ((RoxLayerCombineOperation) obj).flagAsDirty();
                return;
        }
    }
}
