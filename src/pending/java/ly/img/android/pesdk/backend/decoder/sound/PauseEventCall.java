/*
 * Index-selected handler reused across registries. Index 0 pauses the audio player through its
 * accessor. Index 1 marks a colour-adjust operation dirty, but only when the context carries
 * ColorAdjustmentSettings.PREVIEW_DIRTY. Index 2 calls showNextMenuItem on an EditorActivity.
 * Index 3 passes the context's current HistoryState to a legacy option panel's
 * updateUndoRedoItems. Any other index forwards a CancelButton with code 30 through
 * callContext.dispatchCall. Each branch casts the target to the type its index implies, so a wrong
 * pairing throws ClassCastException.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import java.util.HashMap;

import editor.EditorCallTable;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.LegacyObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyObviLixSaveCallback;
import ly.img.android.pesdk.ui.panels.LegacyObviLixCallbacks;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;

import app.editor.buttons.CancelButtonCallRegistry;
import app.editor.buttons.CancelButtonVisibilityUpdater;

public final class PauseEventCall implements events.CallRegistry.CallHandler {

    public final int index;

    @Override
    public final void dispatch(events.CallContext callContext, Object obj, boolean z) {
        switch (index) {
            case 0:
                $AudioSourcePlayer_EventAccessor.handleAppPause(callContext, obj, z);
                return;
            case 1:
                {
                    HashMap<String, events.CallRegistry.CallHandler> adjustCalls = ly.img.android.pesdk.backend.operator.rox.ColorAdjustmentCallTable.synchronyCalls;
                    RoxAdjustOperation roxAdjustOperation = (RoxAdjustOperation) obj;
                    // A context without PREVIEW_DIRTY returns without touching the operation, so
                    // the operation is flagged only for that event.
                    if (callContext.hasEvent("ColorAdjustmentSettings.PREVIEW_DIRTY")) {
                        roxAdjustOperation.flagAsDirty();
                    }
                    return;
                }
            case 2:
                {
                    HashMap<String, events.CallRegistry.CallHandler> editorCalls = EditorCallTable.synchronyCalls;
                    ((EditorActivity) obj).showNextMenuItem();
                    return;
                }
            // The history state is fetched from the context at dispatch time, so the panel sees
            // the state that belongs to this event.
            case 3:
                {
                    LegacyObviLixSaveCallback saveCallback = LegacyObviLixCallbacks.saveCallback;
                    ((LegacyObviLixOptionToolPanel) obj).updateUndoRedoItems(callContext.getState(HistoryState.class));
                    return;
                }
            // Indexes above 3 or below 0 reach this branch, which passes the button back to the
            // context instead of acting on it.
            default:
                {
                    CancelButtonVisibilityUpdater visibilityUpdater = CancelButtonCallRegistry.visibilityUpdater;
                    callContext.dispatchCall(30, (CancelButton) obj, CancelButtonCallRegistry.visibilityUpdater);
                    return;
                }
        }
    }

    public PauseEventCall(int i) {
        this.index = i;
    }
}
