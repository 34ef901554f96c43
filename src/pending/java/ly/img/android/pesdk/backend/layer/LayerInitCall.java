/*
 * The kind chosen at construction picks the target. Kind 0 is LayerCallSet's init call for
 * BrushLayer: it posts a WorldTransformTask when the transformation event is present, and it
 * republishes painting chunks on a cancel event with changes. Kind 1 deactivates a
 * RoxVideoCompositionOperation and, in frame-by-frame mode, rewinds it and requests a restart.
 * Kinds 2 and higher queue a delayed save-state listener on their panel unless the call is already
 * delayed.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallRegistry;
import events.CallState;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoOperationCalls;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionCallback;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixPanelCallback;
import ly.img.android.pesdk.ui.panels.ObviLixRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationPanelCallback;
import spriteduration.SpriteDurationPanelRegistry;

public final class LayerInitCall implements CallRegistry.CallHandler   {
    public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        switch (this.kind) {
            case 0: {
                BrushLayer paintingLayer = (BrushLayer)object;
                if (callState.hasEvent("EditorShowState.TRANSFORMATION")) {
                    ThreadUtils.runOnMainThread(new WorldTransformTask(paintingLayer, callState));
                }

                // Both conditions must hold. A cancel event with an unchanged painting triggers
                // nothing, just as in CancelLayerEventCall kind 0.
                if (callState.hasEvent("EditorShowState.CANCELED_LAYER_EVENT") && paintingLayer.getPainting().hasChanges()) {
                    paintingLayer.onChunksUpdated(paintingLayer.getPainting());
                }
                break;
            }
            case 1: {
                RoxVideoCompositionCallback callback = RoxVideoOperationCalls.VIDEO_COMPOSITION_CALLBACK;
                RoxVideoCompositionOperation instance = (RoxVideoCompositionOperation)object;
                // The operation is deactivated in every mode; only the rewind below depends on
                // frameByFrame.
                instance.setActive(false);
                if (instance.frameByFrame) {
                    // The index and the time both go back to 0, so VideoFrameCall kind 1 next
                    // computes times from frame 0, then 1, and so on. flagAsDirty and
                    // restartRequested then mark the operation for processing from that start.
                    instance.frameIndex = 0;
                    instance.frameTimeInNano = 0L;
                    instance.restartRequested = true;
                    instance.flagAsDirty();
                }
                break;
            }
            case 2: {
                ObviLixPanelCallback listener = ObviLixRegistry.TEXT_DESIGN_SYNC_LISTENER;
                ObviLixOptionToolPanel instance = (ObviLixOptionToolPanel)object;
                // On a direct call, TEXT_DESIGN_SAVE_STATE_LISTENER is queued after a delay of 30.
                // A run with delayed true queues nothing, so the listener does not chain itself.
                if (!delayed) {
                    callState.callDelayed(30, instance, ObviLixRegistry.TEXT_DESIGN_SAVE_STATE_LISTENER);
                }
                break;
            }
            default: {
                SpriteDurationPanelCallback callback = SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER;
                SpriteDurationToolPanel instance = (SpriteDurationToolPanel) object;
                // This uses the same guard with a delay of 100. Only a call with delayed false
                // queues SPRITE_DURATION_SAVE_STATE_LISTENER.
                if (!delayed) {
                    callState.callDelayed(100, instance, SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER);
                }
                break;
            }
        }
    
}

public LayerInitCall(int kind) {
        super();
        this.kind = kind;
    }
}
