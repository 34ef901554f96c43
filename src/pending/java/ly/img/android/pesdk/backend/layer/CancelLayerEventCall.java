/*
 * LayerCallSet registers kind 0 of this handler for the synchronous
 * EditorShowState.CANCELED_LAYER_EVENT event. Kind 0 sends a BrushLayer's painting back through
 * onChunksUpdated when it has changes. Kind 1 clears sourcePreloaded on a
 * RoxVideoCompositionOperation. Other kinds queue the sprite duration save-state listener on a
 * SpriteDurationToolPanel after a delay of 100.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallRegistry;
import events.CallState;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionCallback;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoOperationCalls;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationPanelCallback;
import spriteduration.SpriteDurationPanelRegistry;

public final class CancelLayerEventCall implements CallRegistry.CallHandler   {
    public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        switch (this.kind) {
            case 0: {
                BrushLayer paintingLayer = (BrushLayer)object;
                // A painting with no changes triggers nothing. LayerInitCall kind 0 applies the
                // same test when the cancel event is present at init.
                if (paintingLayer.getPainting().hasChanges()) {
                    paintingLayer.onChunksUpdated(paintingLayer.getPainting());
                }
                break;
            }
            case 1: {
                RoxVideoCompositionCallback callback = RoxVideoOperationCalls.VIDEO_COMPOSITION_CALLBACK;
                RoxVideoCompositionOperation instance = (RoxVideoCompositionOperation)object;
                // Only a state carrying LoadSettings.SOURCE resets sourcePreloaded; any other
                // event leaves the flag as it was.
                if (callState.hasEvent("LoadSettings.SOURCE")) {
                    instance.sourcePreloaded = false;
                }
                break;
            }
            default: {
                SpriteDurationPanelCallback callback = SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER;
                SpriteDurationToolPanel instance = (SpriteDurationToolPanel) object;
                // Only a call with delayed false queues the listener, so a run flagged as delayed
                // does not schedule a further one.
                if (!delayed) {
                    callState.callDelayed(100, instance, SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER);
                }
                break;
            }
        }
    
}

public CancelLayerEventCall(int kind) {
        super();
        this.kind = kind;
    }
}
