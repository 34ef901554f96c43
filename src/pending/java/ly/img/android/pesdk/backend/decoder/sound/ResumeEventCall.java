/*
 * Index-selected handler shared across registries. Index 0 resumes the audio player through its
 * accessor. Index 1 reacts to several load, show, save and menu events on an EditorActivity. Index
 * 2 passes the current HistoryState to a legacy option panel's updateUndoRedoItems. Any other
 * index registers a CancelButton on the main thread when a tool is entered, left, or left with
 * revert. The index 1 checks are independent, so one context holding several events can post
 * several runnables, in the order the checks appear.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import c10.v_2;

import java.util.HashMap;

import editor.EditorCallTable;
import editor.ExportInBackgroundRunnable;
import editor.ImageRectRunnable;
import editor.SourceErrorRunnable;
import editor.SourceReadyRunnable;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.LegacyObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyObviLixSaveCallback;
import ly.img.android.pesdk.ui.panels.LegacyObviLixCallbacks;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.editor.buttons.CancelButtonCallRegistry;
import app.editor.buttons.CancelButtonRegistration;
import app.editor.buttons.CancelButtonVisibilityUpdater;

public final class ResumeEventCall implements events.CallRegistry.CallHandler {

    public final int index;

    @Override
    public final void dispatch(events.CallContext callContext, Object obj, boolean z) {
        switch (index) {
            case 0:
                $AudioSourcePlayer_EventAccessor.handleAppResume(callContext, obj, z);
                return;
            case 1:
                {
                    HashMap<String, events.CallRegistry.CallHandler> editorCalls = EditorCallTable.synchronyCalls;
                    EditorActivity editorActivity = (EditorActivity) obj;
                    // Broken and unsupported sources share one error runnable; if both events are
                    // present it is still posted once.
                    if (callContext.hasEvent("LoadState.SOURCE_IS_BROKEN") || callContext.hasEvent("LoadState.SOURCE_IS_UNSUPPORTED")) {
                        // Each reaction in this branch is wrapped in a runnable and posted with
                        // runOnMainThread instead of running inside this call.
                        ThreadUtils.runOnMainThread(new SourceErrorRunnable(editorActivity));
                    }
                    // This check does not exclude the error check above. A context with both
                    // SOURCE_IS_BROKEN and IS_READY posts the error runnable first and then the
                    // ready one.
                    if (callContext.hasEvent("LoadState.IS_READY")) {
                        ThreadUtils.runOnMainThread(new SourceReadyRunnable(editorActivity));
                    }
                    // LEAVE_TOOL is tested here for activities and again in the default branch for
                    // CancelButton targets.
                    if (callContext.hasEvent("EditorShowState.IMAGE_RECT") || callContext.hasEvent("UiStateMenu.LEAVE_TOOL")) {
                        ThreadUtils.runOnMainThread(new ImageRectRunnable(editorActivity));
                    }
                    if (callContext.hasEvent("EditorSaveState.EXPORT_START_IN_BACKGROUND")) {
                        ThreadUtils.runOnMainThread(new ExportInBackgroundRunnable(editorActivity));
                    }
                    // Unlike the checks above, this one works in this call rather than posting to
                    // the main thread. A valid composition sets the orientation and queues the
                    // export task, and a NoClassDefFoundError is swallowed.
                    if (callContext.hasEvent("UiStateMenu.SAVE_CLICKED")) {
                        try {
                            if (EditorActivity.validateComposition(editorActivity)) {
                                editorActivity.setRequestedOrientation(14);
                                ThreadUtils.currentInstance.getValue().addTask(editorActivity.exportTask);
                            }
                            v_2 unit = v_2.a;
                        } catch (NoClassDefFoundError e) {
                        }
                    }
                    return;
                }
            case 2:
                {
                    LegacyObviLixSaveCallback saveCallback = LegacyObviLixCallbacks.saveCallback;
                    ((LegacyObviLixOptionToolPanel) obj).updateUndoRedoItems(callContext.getState(HistoryState.class));
                    return;
                }
            default:
                {
                    CancelButtonVisibilityUpdater visibilityUpdater = CancelButtonCallRegistry.visibilityUpdater;
                    CancelButton cancelButton = (CancelButton) obj;
                    // Any one of the three tool events is enough to register the button. A context
                    // with none of them leaves the button alone.
                    if (callContext.hasEvent("UiStateMenu.ENTER_TOOL") || callContext.hasEvent("UiStateMenu.LEAVE_TOOL") || callContext.hasEvent("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
                        ThreadUtils.runOnMainThread(new CancelButtonRegistration(callContext, cancelButton));
                    }
                    return;
                }
        }
    }

    public ResumeEventCall(int i) {
        this.index = i;
    }
}
