/*
 * Acts as TransformLayerRegistry2's init call with kind 0. One call inspects the calling context
 * and runs each transform-related update an OverlayLayer2 needs. A transformation change is
 * applied at once on the calling thread, while aspect and rotation changes are wrapped in tasks
 * and posted to the main thread. The other kinds cover a watermark operation, a text panel
 * dispatch and enabling the root view.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;
import ly.img.android.pesdk.ui.panels.TextOptionRegistry;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Call Handler to do updates when the Editor State / Settings changes
 */

public final class TransformSettingsHandler implements CallRegistry.CallHandler {
    @Override
    public void call(CallContext callingContext, Object call, boolean isSynchron) {
        switch (kind) {
            case 0:
                // The three checks are independent. One context with both an aspect and a rotation
                // change posts two tasks: a transform refresh and a UI invalidation.
                if(callingContext.hasChanged("EditorShowState.TRANSFORMATION")){
                    ((OverlayLayer2) call).applyState(callingContext.getState(EditorShowState.class));
                }
                if(callingContext.hasChanged("TransformSettings.ASPECT")){
                    ThreadUtils.runOnMainThread(new TransformRefreshTask((OverlayLayer2) call));
                }
                if(callingContext.hasChanged("TransformSettings.ROTATION")) {
                    ThreadUtils.runOnMainThread(new InvalidateUiTask((OverlayLayer2) call));
                }
                break;
            case 1:
                {
                    // Nothing to update for the Watermark operation
                    RoxWatermarkOperation operation = (RoxWatermarkOperation) call;
                    break;
                }
            case 2:
                // The panel and TextOptionRegistry.optionCall are handed back to the calling
                // context's dispatch, together with the fixed value 30.
                callingContext.dispatch(30, (ly.img.android.pesdk.ui.panels.TextOptionToolPanel) call, TextOptionRegistry.optionCall);
                break;
            default:
                // This is to prevent user interact if something is in progress
                ((ly.img.android.pesdk.ui.widgets.EditorRootView) call).setEnabled(!callingContext.getState(ProgressState.class).inProgress.get());
                break;
        }
    }

    public final int kind;

    public TransformSettingsHandler(int kind) {
        this.kind = kind;
    }
}
