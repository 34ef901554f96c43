/*
 * Variant 0 is the init handler of BrushCallbackRegistry. It posts a HistoryResetTask to the main
 * thread only when the dispatcher reports that "LoadSettings.SOURCE" changed. Variant 1 marks a
 * GlPreviewView dirty and calls refresh(true), but only for calls with sync false. Any other
 * variant passes a BrushToolPanel to dispatcher.scheduleCall together with
 * BrushCallRegistry.saveStateListener.
 */
package app.editor.callbacks;

import java.util.HashMap;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import app.glview.GlPreviewCallRegistry;
import app.glview.GlPreviewView;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.BrushSaveStateListener;
import ly.img.android.pesdk.ui.panels.BrushCallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class LoadSourceCallback implements CallHandler {
    public final int variant;

    public LoadSourceCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                final HistoryState history = (HistoryState) t;
                // When the source is unchanged the history is left alone. Without this check,
                // every call would wipe it.
                if (dispatcher.hasChanged("LoadSettings.SOURCE")) {
                    // The reset is posted rather than run here, so it happens later on the main
                    // thread. It performs the same steps as HistoryResetCallback variant 0.
                    ThreadUtils.runOnMainThread(new HistoryResetTask(history));
                }
                return;
            }
            case 1: {
                // Reading the field makes sure the registry class is initialized.
                final HashMap<String, CallHandler> registryCalls = GlPreviewCallRegistry.synchronyCalls;
                final GlPreviewView preview = (GlPreviewView) t;
                // With sync true this branch does nothing. With sync false, dirty is set before
                // refresh(true) is called.
                if (!sync) {
                    preview.dirty = true;
                    preview.refresh(true);
                }
                return;
            }
            default: {
                // The registry's shared static listener is read here so the same instance is
                // passed to scheduleCall on every call.
                final BrushSaveStateListener initCall = BrushCallRegistry.saveStateListener;
                // The panel is not updated directly. It goes through dispatcher.scheduleCall with
                // 30 and BrushCallRegistry.saveStateListener.
                dispatcher.scheduleCall(30, (BrushToolPanel) t, initCall);
                return;
            }
        }
    }
}
