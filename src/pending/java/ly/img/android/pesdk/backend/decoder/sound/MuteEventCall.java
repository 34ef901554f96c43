/*
 * Index-selected handler shared by registries for several target types. Index 0 calls
 * handleMuteChange on the audio-player accessor. Index 1 marks a background-removal operation
 * dirty. Index 2 calls showNextMenuItem on an EditorActivity. Index 3 refreshes a legacy option
 * panel's toggle items. Every other index forwards a visibility target through
 * callContext.dispatchCall with code 30 and the shared visibility updater. The default branch does
 * not act on the target itself; it hands the target back to the call context.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import java.util.HashMap;

import editor.EditorCallTable;

import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.LegacyObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyObviLixSaveCallback;
import ly.img.android.pesdk.ui.panels.LegacyObviLixCallbacks;

import app.editor.buttons.ViewVisibilityCallRegistry;
import app.editor.buttons.ViewVisibilityUpdater;
import widgets.VisibilityTarget;

public final class MuteEventCall implements events.CallRegistry.CallHandler {

    /**
     * Chosen by the registering accessor; $AudioSourcePlayer_EventAccessor passes 0 for
     * TrimSettings.MUTE_STATE.
     */
    public final int index;

    @Override
    public final void dispatch(events.CallContext callContext, Object obj, boolean z) {
        switch (index) {
            case 0:
                $AudioSourcePlayer_EventAccessor.handleMuteChange(callContext, obj, z);
                return;
            // The operation is flagged on every dispatch, without checking which events the
            // context holds.
            case 1:
                {
                    ly.img.android.pesdk.backend.operator.rox.BackgroundRemovalHandler handler = ly.img.android.pesdk.backend.operator.rox.BackgroundRemovalCallTable.defaultHandler;
                    ((RoxBackgroundRemoveOperation) obj).flagAsDirty();
                    return;
                }
            case 2:
                {
                    HashMap<String, events.CallRegistry.CallHandler> editorCalls = EditorCallTable.synchronyCalls;
                    ((EditorActivity) obj).showNextMenuItem();
                    return;
                }
            case 3:
                {
                    LegacyObviLixSaveCallback saveCallback = LegacyObviLixCallbacks.saveCallback;
                    ((LegacyObviLixOptionToolPanel) obj).updateToggleItems();
                    return;
                }
            // Any index above 3, or a negative one, lands here, so the target must then be a
            // VisibilityTarget.
            default:
                {
                    ViewVisibilityUpdater visibilityUpdater = ViewVisibilityCallRegistry.visibilityUpdater;
                    callContext.dispatchCall(30, (VisibilityTarget) obj, ViewVisibilityCallRegistry.visibilityUpdater);
                    return;
                }
        }
    }
    
    public MuteEventCall(int i) {
        this.index = i;
    }
}
