/*
 * Variant 0 calls E on a SmartStickerConfig on every call, with no change check, unlike
 * SmartStickerBrushCallback variant 0. Variant 1 calls refresh(false) on a GlPreviewView, and any
 * other variant calls h on a BrushToolPanel. Each branch casts t, so the target registered with a
 * given variant must have that type.
 */
package app.editor.callbacks;

import java.util.HashMap;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import app.glview.GlPreviewCallRegistry;
import app.glview.GlPreviewView;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.BrushSaveStateListener;
import ly.img.android.pesdk.ui.panels.BrushCallRegistry;

public final class SmartStickerCallback implements CallHandler {
    /**
     * Set at construction. Only 0 and 1 have their own branches, and every other value casts t to
     * BrushToolPanel.
     */
    public final int variant;

    public SmartStickerCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                SmartStickerConfig config = (SmartStickerConfig) t;
                config.E();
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
                ((BrushToolPanel) t).h();
                return;
            }
        }
    }
}
