/*
 * Variant 0, used by LoadCallbackRegistry for "LoadSettings.SOURCE", looks up EditorShowState from
 * the dispatcher and passes it to LoadState.B, the same steps as ImageReadyCallback variant 0.
 * Variant 1 calls refresh(false) on a GlPreviewView without a prior updateState call, and any
 * other variant passes the HistoryState to BrushToolPanel.g. The target t must have the type the
 * branch casts to.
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

public final class LoadSettingsBrushCallback implements CallHandler {
    /**
     * Chosen at construction. Values 0 and 1 have their own branches, and every other value takes
     * the BrushToolPanel branch.
     */
    public final int variant;

    public LoadSettingsBrushCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                final EditorShowState editorShowState = dispatcher.get(EditorShowState.class);
                // Variant 0 requires t to be a LoadState; any other target type fails at this
                // cast.
                final LoadState loadState = (LoadState) t;
                loadState.B(editorShowState);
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
                ((BrushToolPanel) t).g(dispatcher.get(HistoryState.class));
                return;
            }
        }
    }
}
