/*
 * Picks one action by the mode given at construction. Modes 0 and 2 and the default branch pass a
 * state object taken from the call context to the target, while mode 1 resets a
 * RoxWatermarkOperation. The state passed is EditorShowState in mode 0, HistoryState in mode 2 and
 * OverlaySettings in the default branch.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkCalls;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixRegistry;
import ly.img.android.pesdk.ui.panels.ObviLixSaveStateListener;
import ly.img.android.pesdk.ui.viewholder.OverlayCalls;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;
import eventcalls.CallContext;
import eventcalls.CallRegistry.CallHandler;

/**
 * Mode 0 expects an OverlayLayer2, 1 a RoxWatermarkOperation and 2 a ObviLixOptionToolPanel.
 * Other values expect an OverlayViewHolder.
 */
public final class WatermarkCall implements CallHandler {
    public final int mode;

    public WatermarkCall(int i) {
        this.mode = i;
    }

    @Override
    public final void invoke(CallContext callContext, Object obj, boolean flag) {
        switch (this.mode) {
            case 0:
                ((OverlayLayer2) obj).onWorldTransformationChanged(callContext.getState(EditorShowState.class));
                return;
            case 1:
                HashMap<String, CallHandler> watermarkCalls = RoxWatermarkCalls.synchronyCalls;
                RoxWatermarkOperation roxWatermarkOperation = (RoxWatermarkOperation) obj;
                // The cached size and loaded flag are cleared and forceUpdate is set before
                // flagAsDirty, so the dirty mark is raised only once the operation holds no
                // loaded-bitmap state.
                roxWatermarkOperation.bitmapSize = null;
                roxWatermarkOperation.bitmapLoaded = false;
                roxWatermarkOperation.forceUpdate = true;
                roxWatermarkOperation.flagAsDirty();
                return;
            case 2:
                ObviLixSaveStateListener saveStateCall = ObviLixRegistry.sharedCall;
                ((ObviLixOptionToolPanel) obj).onHistoryChanged(callContext.getState(HistoryState.class));
                return;
            // Any mode other than 0, 1 or 2 reaches here; WatermarkCall(3), for example, calls
            // onValueChanged on an OverlayViewHolder with the current OverlaySettings.
            default:
                HashMap<String, CallHandler> overlayCalls = OverlayCalls.synchronyCalls;
                ((OverlayViewHolder) obj).onValueChanged(callContext.getState(OverlaySettings.class));
                return;
        }
    }
}
