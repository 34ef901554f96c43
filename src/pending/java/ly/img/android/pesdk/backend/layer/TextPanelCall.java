/*
 * Dispatches on the mode fixed at construction. In three of its four branches it reads one piece
 * of state from the call context and hands it to the target, cast to the type that branch expects.
 * TextLayerRegistry uses mode 0 on the main thread for EditorShowState.TRANSFORMATION.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionCallback;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoOperationCalls;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixRegistry;
import ly.img.android.pesdk.ui.panels.ObviLixSaveStateListener;
import ly.img.android.pesdk.ui.viewholder.FilterCalls;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;
import eventcalls.CallContext;
import eventcalls.CallRegistry.CallHandler;

/**
 * Mode 0 expects a SnapState, 1 a RoxVideoCompositionOperation and 2 a ObviLixOptionToolPanel.
 * Other values expect an ImageFilterViewHolder.
 */
public final class TextPanelCall implements CallHandler {
    public final int mode;

    public TextPanelCall(int i) {
        this.mode = i;
    }

    @Override
    public final void invoke(CallContext callContext, Object obj, boolean flag) {
        switch (this.mode) {
            // Does the same work as TextWorldTransformTask.run, but directly rather than as a
            // task.
            case 0:
                ((SnapState) obj).onWorldTransformationChanged(callContext.getState(EditorShowState.class));
                return;
            case 1:
                RoxVideoCompositionCallback compositionCall = RoxVideoOperationCalls.compositionDirtyCall;
                // The operation itself is not touched here; it and
                // RoxVideoOperationCalls.compositionDirtyCall go to callContext.dispatch with the
                // value 1000.
                callContext.dispatch(1000, (RoxVideoCompositionOperation) obj, RoxVideoOperationCalls.compositionDirtyCall);
                return;
            case 2:
                ObviLixSaveStateListener saveStateCall = ObviLixRegistry.sharedCall;
                ((ObviLixOptionToolPanel) obj).onHistoryChanged(callContext.getState(HistoryState.class));
                return;
            // For example, TextPanelCall(7) and TextPanelCall(-1) both reach this branch and call
            // onValueChanged with the current FilterSettings; a target of any other type fails the
            // cast.
            default:
                HashMap<String, CallHandler> filterCalls = FilterCalls.synchronyCalls;
                ((ImageFilterViewHolder) obj).onValueChanged(callContext.getState(FilterSettings.class));
                return;
        }
    }
}
