/*
 * Routes one editor event to a target whose type depends on kind, which is fixed in the
 * constructor. Kind 0 redraws an overlay layer's UI, kind 1 forces a watermark operation to update
 * and marks it dirty, and any other value enables the root view only while no progress is running.
 * TransformLayerRegistry2 registers kind 0 for the rotation event on the main thread.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;
import ly.img.android.pesdk.ui.widgets.EditorRootView;

/**
 * Call Handler to do updates when the Editor State / Settings changes
 */

public final class WatermarkUpdateHandler implements CallRegistry.CallHandler {
    @Override
    public void call(CallContext callingContext, Object call, boolean isSynchron) {
        switch (kind) {
            case 0:
                ((OverlayLayer) call).postInvalidateUi();
                break;
            case 1:
                ((RoxWatermarkOperation) call).forceUpdate = true;
                ((RoxWatermarkOperation) call).flagAsDirty();
                break;
            default:
                // This is to prevent user interact if something is in progress
                ((ly.img.android.pesdk.ui.widgets.EditorRootView) call).setEnabled(!callingContext.getStateModel(ProgressState.class).inProgress.get());
                break;
        }
    }

    /**
     * Selects the switch branch. The call object must have that branch's type, or the cast throws
     * ClassCastException.
     */
    public final int kind;

    public WatermarkUpdateHandler(int kind) {
        this.kind = kind;
    }
}
