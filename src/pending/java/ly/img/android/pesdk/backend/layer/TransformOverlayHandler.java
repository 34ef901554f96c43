/*
 * Applies a layout or UI update to the target chosen by kind. Kind 0 recomputes an OverlayLayer2's
 * transform, kind 1 marks a watermark operation dirty, and kind 2 refreshes a panel's options. Any
 * other value schedules an intensity update for an overlay view holder. TransformLayerRegistry2
 * registers kind 0 on the main thread for the aspect event.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.viewholder.OverlayIntensityUpdateTask;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Call Handler to do updates when the Editor State / Settings changes
 */

public final class TransformOverlayHandler implements CallRegistry.CallHandler {
    @Override
    public void call(CallContext callingContext, Object call, boolean isSynchron) {
        switch (kind) {
            case 0:
                ((OverlayLayer2) call).updateTransform();
                break;
            case 1:
                ((RoxWatermarkOperation) call).flagAsDirty();
                break;
            case 2:
                ((ObviLixOptionToolPanel) call).refreshOptions();
                break;
            default:
                // The task receives the calling context along with the view holder. Events other
                // than an intensity change leave the holder unchanged.
                if(callingContext.hasChanged("OverlaySettings.INTENSITY")) {
                    ThreadUtils.runOnMainThread(new OverlayIntensityUpdateTask((OverlayViewHolder) call, callingContext));
                }
                break;
        }
    }

    public final int kind;

    public TransformOverlayHandler(int kind) {
        this.kind = kind;
    }
}
