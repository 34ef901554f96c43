/*
 * Uses the same four-way dispatch on kind as the sibling handlers, with two differences. Kind 0
 * clears overlayLoaded before rendering, and kind 1 marks the sharpness operation dirty without
 * checking which key changed. OverlayLayerRegistry registers kind 0 synchronously for the backdrop
 * event.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

/**
 * Call Handler to do updates when the Editor State / Settings changes
 */

public final class SharpnessUpdateHandler implements CallRegistry.CallHandler {
    @Override
    public void call(CallContext callingContext, Object call, boolean isSynchron) {
        switch (kind) {
            case 0:
                ((OverlayLayer) call).overlayLoaded = false;
                ((OverlayLayer) call).render();
                break;
            // Unlike SharpnessPanelHandler, no changed-key check guards this flag, so every event
            // that reaches this case marks the operation dirty.
            case 1:
                ((RoxSharpnessOperation) call).flagAsDirty();
                break;
            case 2:
                ((ly.img.android.pesdk.ui.panels.StickerOptionToolPanel) call).updateStyleItems();
                break;
            default:
                ((ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel) call).onMenuChanged(callingContext.getState(HistoryState.class));
                break;
        }
    }

    public final int kind;

    public SharpnessUpdateHandler(int kind) {
        this.kind = kind;
    }
}
