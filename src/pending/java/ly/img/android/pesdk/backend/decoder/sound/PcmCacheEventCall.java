/*
 * Index-selected handler shared by registries of several target types. Index 0 forwards to the
 * PCM-data accessor's clearUnusedPcmCache2. Index 1 marks a GL filter operation dirty when the
 * context carries a FILTER or an INTENSITY event. Index 2 validates an EditorActivity's
 * composition and, if it is valid, sets the requested orientation and queues the export task.
 * Index 3 saves a legacy panel's end state and pushes a tool onto the menu state. Any other index
 * forwards a CancelButton with code 30 through callContext.dispatchCall.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import c10.v_2;

import java.util.HashMap;

import editor.EditorCallTable;
import glfilter.GlFilterCallTable;

import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyObviLixSaveCallback;
import ly.img.android.pesdk.ui.panels.LegacyObviLixCallbacks;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.editor.buttons.CancelButtonCallRegistry;
import app.editor.buttons.CancelButtonVisibilityUpdater;

public final class PcmCacheEventCall implements events.CallRegistry.CallHandler {

    public final int index;

    @Override
    public final void dispatch(events.CallContext callContext, Object obj, boolean z) {
        switch (index) {
            case 0:
                $AudioCompositionPCMData_EventAccessor.clearUnusedPcmCache2(callContext, obj, z);
                return;
            case 1:
                {
                    HashMap<String, events.CallRegistry.CallHandler> filterCalls = GlFilterCallTable.synchronyCalls;
                    GlFilterOperation glFilterOperation = (GlFilterOperation) obj;
                    // Either event is enough: a context with only INTENSITY still flags the
                    // filter, and a context with neither leaves it unchanged.
                    if (callContext.hasEvent("FilterSettings.FILTER") || callContext.hasEvent("FilterSettings.INTENSITY")) {
                        glFilterOperation.flagAsDirty();
                    }
                    return;
                }
            case 2:
                {
                    HashMap<String, events.CallRegistry.CallHandler> editorCalls = EditorCallTable.synchronyCalls;
                    EditorActivity editorActivity = (EditorActivity) obj;
                    // A NoClassDefFoundError raised anywhere in this block is caught and dropped,
                    // so the export is skipped and dispatch still returns normally.
                    try {
                        // The orientation is set and the task queued only for a valid composition;
                        // an invalid one leaves the activity untouched. The orientation is set
                        // before the task is added.
                        if (EditorActivity.validateComposition(editorActivity)) {
                            editorActivity.setRequestedOrientation(14);
                            // The export task is handed to the ThreadUtils instance from
                            // currentInstance rather than run inside this call.
                            ThreadUtils.currentInstance.getValue().addTask(editorActivity.exportTask);
                        }
                        v_2 unit = v_2.a;
                    } catch (NoClassDefFoundError e) {
                    }
                    return;
                }
            case 3:
                {
                    LegacyObviLixSaveCallback saveCallback = LegacyObviLixCallbacks.saveCallback;
                    AbstractToolPanel toolPanel = (LegacyObviLixOptionToolPanel) obj;
                    // A panel that is not attached is skipped entirely, so no end state is saved
                    // and no tool is pushed.
                    if (toolPanel.isAttached()) {
                        // The end state is saved before the text design tool is pushed onto
                        // UiStateMenu.
                        toolPanel.saveEndState();
                        toolPanel.getStateHandler().getState(UiStateMenu.class).pushTool("imgly_tool_text_design");
                    }
                    return;
                }
            default:
                {
                    CancelButtonVisibilityUpdater visibilityUpdater = CancelButtonCallRegistry.visibilityUpdater;
                    callContext.dispatchCall(30, (CancelButton) obj, CancelButtonCallRegistry.visibilityUpdater);
                    return;
                }
        }
    }

    public PcmCacheEventCall(int i) {
        this.index = i;
    }
}
