/*
 * Chooses by kind between three updates. Kind 0 re-renders an overlay layer without resetting its
 * loaded state, and kind 1 refreshes a sticker panel and then its quick options. Any other value
 * hands the history state to a sprite duration panel. OverlayLayerRegistry registers kind 0
 * synchronously for the intensity event, so unlike the backdrop path, overlayLoaded is left as it
 * is.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

/**
 * Call Handler to do updates when the Editor State / Settings changes
 */

public final class StickerPanelHandler implements CallRegistry.CallHandler {
    @Override
    public void call(CallContext callingContext, Object call, boolean isSynchron) {
        switch (kind) {
            case 0:
                ((OverlayLayer) call).render();
                break;
            case 1:
                ((ly.img.android.pesdk.ui.panels.StickerOptionToolPanel) call).refresh();
                ((ly.img.android.pesdk.ui.panels.StickerOptionToolPanel) call).updateQuickOptions();
                break;
            default:
                ((ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel) call).onMenuChanged(callingContext.getState(HistoryState.class));
                break;
        }
    }

    public final int kind;

    public StickerPanelHandler(int kind) {
        this.kind = kind;
    }
}
