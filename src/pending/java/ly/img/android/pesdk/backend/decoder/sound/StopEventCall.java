/*
 * Index-selected handler shared across registries, with four branches. Index 0 stops the audio
 * player through its accessor. Index 1 marks a background-removal operation dirty. Index 2
 * finishes an EditorActivity. Any other index refreshes a legacy option panel's toggle items. No
 * branch reads the context's events, so each branch acts on every dispatch it receives.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import java.util.HashMap;

import editor.EditorCallTable;

import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.LegacyObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyObviLixSaveCallback;
import ly.img.android.pesdk.ui.panels.LegacyObviLixCallbacks;

public final class StopEventCall implements events.CallRegistry.CallHandler {

    /**
     * Any value other than 0, 1 or 2 reaches the toggle refresh, so a target registered with an
     * index such as 3 must be a LegacyObviLixOptionToolPanel.
     */
    public final int index;

    @Override
    public final void dispatch(events.CallContext callContext, Object obj, boolean z) {
        switch (index) {
            case 0:
                $AudioSourcePlayer_EventAccessor.handleAppStop(callContext, obj, z);
                return;
            case 1:
                {
                    ly.img.android.pesdk.backend.operator.rox.BackgroundRemovalHandler handler = ly.img.android.pesdk.backend.operator.rox.BackgroundRemovalCallTable.defaultHandler;
                    ((RoxBackgroundRemoveOperation) obj).flagAsDirty();
                    return;
                }
            // Finishes the activity on every dispatch to this index, without checking its state
            // first.
            case 2:
                {
                    HashMap<String, events.CallRegistry.CallHandler> editorCalls = EditorCallTable.synchronyCalls;
                    ((EditorActivity) obj).finish();
                    return;
                }
            default:
                {
                    LegacyObviLixSaveCallback saveCallback = LegacyObviLixCallbacks.saveCallback;
                    ((LegacyObviLixOptionToolPanel) obj).updateToggleItems();
                    return;
                }
        }
    }

    public StopEventCall(int i) {
        this.index = i;
    }
}
