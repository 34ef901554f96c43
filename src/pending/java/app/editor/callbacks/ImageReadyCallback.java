/*
 * Variant 0 is registered in LoadCallbackRegistry for "EditorShowState.IS_READY". It looks up the
 * current EditorShowState and passes it to LoadState.B. Variant 1 calls updateState and then
 * refresh(false) on a GlPreviewView, and any other variant passes the HistoryState to
 * BrushToolPanel.g. Each branch casts t, so the target registered with a given variant must have
 * the matching type.
 */
package app.editor.callbacks;

import java.util.HashMap;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import app.glview.GlPreviewCallRegistry;
import app.glview.GlPreviewView;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.BrushSaveStateListener;
import ly.img.android.pesdk.ui.panels.BrushCallRegistry;

public final class ImageReadyCallback implements CallHandler {
    /**
     * Set at construction. Values 0 and 1 pick their own branches, and every other value reaches
     * the default branch.
     */
    public final int variant;

    public ImageReadyCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                // The EditorShowState comes from the dispatcher, not from t, and is looked up
                // again on every call.
                final EditorShowState editorShowState = dispatcher.get(EditorShowState.class);
                final LoadState loadState = (LoadState) t;
                loadState.B(editorShowState);
                return;
            }
            case 1: {
                // Reading the field makes sure the registry class is initialized.
                final HashMap<String, CallHandler> registryCalls = GlPreviewCallRegistry.synchronyCalls;
                final GlPreviewView preview = (GlPreviewView) t;
                // updateState runs before refresh(false), so the refresh sees the updated view
                // state. LoadSettingsBrushCallback variant 1 skips this step.
                preview.updateState();
                preview.refresh(false);
                return;
            }
            default: {
                // Reading the field makes sure the registry class is initialized.
                final BrushSaveStateListener initCall = BrushCallRegistry.saveStateListener;
                ((BrushToolPanel) t).g(dispatcher.get(HistoryState.class));
                return;
            }
        }
    }
}
