/*
 * Routes an event to one of four target kinds picked by kind. Kind 0 re-renders an overlay layer,
 * and kind 1 marks a sharpness operation dirty only when the sharpness setting changed. Kind 2
 * refreshes a sticker panel's style items, and any other value passes the history state to a
 * sprite duration panel. OverlayLayerRegistry registers kind 0 synchronously for the blend mode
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

public final class SharpnessPanelHandler implements CallRegistry.CallHandler {
    @Override
    public void call(CallContext callingContext, Object call, boolean isSynchron) {
        switch (kind) {
            case 0:
                ((OverlayLayer) call).render();
                break;
            case 1:
                // Only the sharpness key sets the flag, so any other changed key that reaches this
                // case leaves the operation as it was.
                if(callingContext.hasChanged("ColorAdjustmentSettings.SHARPNESS")) {
                    ((RoxSharpnessOperation) call).flagAsDirty();
                }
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

    public SharpnessPanelHandler(int kind) {
        this.kind = kind;
    }
}
