/*
 * Maps kind to one of three update paths. Kind 0 resets and re-renders an overlay layer, and kind
 * 1 marks the screen operation dirty when the preview-dirty flag changed. Any other value
 * refreshes a sticker panel's history items from the current history state and then refreshes its
 * quick options. OverlayLayerRegistry registers kind 0 synchronously for the export-done event.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;

/**
 * Call Handler to do updates when the Editor State / Settings changes
 */

public final class StateUpdateHandler implements CallRegistry.CallHandler {
    @Override
    public void call(CallContext callingContext, Object call, boolean isSynchron) {
        switch (kind) {
            case 0:
                ((OverlayLayer) call).overlayLoaded = false;
                ((OverlayLayer) call).render();
                break;
            case 1:
                // Flags the operation dirty when the preview is dirty
                if (callingContext.hasChanged("EditorShowState.PREVIEW_DIRTY")) {
                    ((RoxScreenOperation) call).flagAsDirty();
                }
                break;
            default:
                ((StickerOptionToolPanel) call).updateHistoryItems(callingContext.getState(HistoryState.class));
                ((StickerOptionToolPanel) call).updateQuickOptions();
                break;
        }
    }

    public final int kind;

    public StateUpdateHandler(int kind) {
        this.kind = kind;
    }
}
