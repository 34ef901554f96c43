/*
 * One handler class is shared by several event registries, and the constructor's index picks which
 * target type dispatch serves. Index 0 routes to the audio player's empty init. Index 1 hands a
 * background-removal operation back to callContext.dispatchCall with code 100 and the shared
 * default handler. Index 2 calls checkVideoTooShort on an EditorActivity. Any other index forwards
 * a visibility target with code 30 and the shared visibility updater. Each branch casts the target
 * to the type its index expects, so a mismatched pairing throws ClassCastException.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import java.util.HashMap;

import editor.EditorCallTable;

import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation;
import ly.img.android.pesdk.ui.activity.EditorActivity;

import app.editor.buttons.ViewVisibilityCallRegistry;
import app.editor.buttons.ViewVisibilityUpdater;
import widgets.VisibilityTarget;

public final class InitEventCall implements events.CallRegistry.CallHandler {

    /**
     * Fixed at construction and never range-checked, so any value other than 0, 1 or 2, such as 7
     * or -1, falls to the default branch.
     */
    public final int index;

    @Override
    public final void dispatch(events.CallContext callContext, Object obj, boolean z) {
        switch (index) {
            case 0:
                $AudioSourcePlayer_EventAccessor.handleEmpty(callContext, obj, z);
                return;
            case 1:
                {
                    ly.img.android.pesdk.backend.operator.rox.BackgroundRemovalHandler handler = ly.img.android.pesdk.backend.operator.rox.BackgroundRemovalCallTable.defaultHandler;
                    callContext.dispatchCall(100, (RoxBackgroundRemoveOperation) obj, ly.img.android.pesdk.backend.operator.rox.BackgroundRemovalCallTable.defaultHandler);
                    return;
                }
            case 2:
                {
                    HashMap<String, events.CallRegistry.CallHandler> editorCalls = EditorCallTable.synchronyCalls;
                    ((EditorActivity) obj).checkVideoTooShort();
                    return;
                }
            default:
                {
                    ViewVisibilityUpdater visibilityUpdater = ViewVisibilityCallRegistry.visibilityUpdater;
                    callContext.dispatchCall(30, (VisibilityTarget) obj, ViewVisibilityCallRegistry.visibilityUpdater);
                    return;
                }
        }
    }

    public InitEventCall(int i) {
        this.index = i;
    }
}
