/*
 * One CallHandler whose behavior is chosen by the variant number. Variant 0 passes the
 * dispatcher's TransformSettings and AssetConfig to FrameSettings.U, variant 1 invalidates a
 * GlPreviewView, and any other variant passes the HistoryState to AdjustmentToolPanel.g. The
 * target t must have the type the chosen branch casts to, or the cast throws ClassCastException,
 * and no branch reads the sync flag.
 */
package app.editor.callbacks;

import java.util.HashMap;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import app.glview.GlPreviewCallRegistry;
import app.glview.GlPreviewView;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import ly.img.android.pesdk.ui.panels.AdjustmentCallRegistry;

public final class BasicComponent implements CallHandler {
    /**
     * Fixed at construction. Values 0 and 1 have their own branches, and every other value,
     * negative ones included, runs the default branch.
     */
    public final int variant;

    public BasicComponent(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                // Both settings objects are looked up from the dispatcher on each call rather than
                // kept, so the instances current at dispatch time are used.
                final TransformSettings settings = dispatcher.get(TransformSettings.class);
                final AssetConfig assetConfig = dispatcher.get(AssetConfig.class);

                ((FrameSettings) t).U(settings, assetConfig);
                return;
            }
            case 1: {
                // Reading the field makes sure the registry class is initialized.
                final HashMap<String, CallHandler> registryCalls = GlPreviewCallRegistry.synchronyCalls;
                ((GlPreviewView) t).invalidate();
                return;
            }
            default: {
                // Reading the field makes sure the registry class is initialized.
                final HashMap<String, CallHandler> registryCalls = AdjustmentCallRegistry.synchronyCalls;
                ((AdjustmentToolPanel) t).g(dispatcher.get(HistoryState.class));
                return;
            }
        }
    }
}
