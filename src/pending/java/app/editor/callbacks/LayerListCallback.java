/*
 * Variant 0 passes the dispatcher's current EditorShowState to LayerListSettings.O.
 * EditorShowCallbackRegistry registers it on the main thread for "EditorShowState.IMAGE_RECT".
 * Variant 1 calls refresh(false) on a GlPreviewView, and any other variant calls k on a
 * BrushToolPanel. No branch reads the sync flag, so synchronous and deferred dispatches behave the
 * same.
 */
package app.editor.callbacks;

import java.util.HashMap;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import app.glview.GlPreviewCallRegistry;
import app.glview.GlPreviewView;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.BrushSaveStateListener;
import ly.img.android.pesdk.ui.panels.BrushCallRegistry;

public final class LayerListCallback implements CallHandler {
    /**
     * Fixed at construction, and it selects the branch. Any value other than 0 or 1 casts t to
     * BrushToolPanel.
     */
    public final int variant;

    public LayerListCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                // Looked up fresh on each call. LayerListUpdateTask does the same lookup, but at
                // the time its task runs.
                final EditorShowState showState = dispatcher.get(EditorShowState.class);
                final LayerListSettings settings = (LayerListSettings) t;
                settings.O(showState);
                return;
            }
            case 1: {
                // Reading the field makes sure the registry class is initialized.
                final HashMap<String, CallHandler> registryCalls = GlPreviewCallRegistry.synchronyCalls;
                ((GlPreviewView) t).refresh(false);
                return;
            }
            default: {
                // Reading the field makes sure the registry class is initialized.
                final BrushSaveStateListener initCall = BrushCallRegistry.saveStateListener;
                ((BrushToolPanel) t).k();
                return;
            }
        }
    }
}
