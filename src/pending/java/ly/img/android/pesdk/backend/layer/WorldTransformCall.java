/*
 * This handler has four kinds. Kind 0 is mapped by LayerCallSet to the main-thread transformation
 * event and passes the current EditorShowState to a BrushLayer's onWorldTransformationChanged, the
 * same call WorldTransformTask makes at init. Kind 1 deactivates a RoxVideoCompositionOperation
 * without the frame rewind that LayerInitCall kind 1 adds. Kind 2 refreshes an
 * ObviLixOptionToolPanel. Other kinds queue the sprite duration save-state listener.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallRegistry;
import events.CallState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoOperationCalls;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionCallback;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixPanelCallback;
import ly.img.android.pesdk.ui.panels.ObviLixRegistry;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationPanelCallback;
import spriteduration.SpriteDurationPanelRegistry;

public final class WorldTransformCall implements CallRegistry.CallHandler   {
    public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        switch (this.kind) {
            case 0: {
                BrushLayer paintingLayer = (BrushLayer)object;
                // No event test is made here, because this handler is only reached through the
                // transformation entry. The state is read from the call state at dispatch time.
                EditorShowState state = callState.getStateModel(EditorShowState.class);
                paintingLayer.onWorldTransformationChanged(state);
                break;
            }
            case 1: {
                RoxVideoCompositionCallback callback = RoxVideoOperationCalls.VIDEO_COMPOSITION_CALLBACK;
                ((RoxVideoCompositionOperation)object).setActive(false);
                break;
            }
            case 2: {
                ObviLixPanelCallback listener = ObviLixRegistry.TEXT_DESIGN_SYNC_LISTENER;
                ((ObviLixOptionToolPanel)object).refresh();
                break;
            }
            default: {
                SpriteDurationPanelCallback callback = SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER;
                SpriteDurationToolPanel instance = (SpriteDurationToolPanel) object;
                // With delayed true nothing is queued, so a delayed run does not reschedule
                // itself. With false, one call is requested after a delay of 100.
                if (!delayed) {
                    callState.callDelayed(100, instance, SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER);
                }
                break;
            }
        }
    
}

public WorldTransformCall(int kind) {
        super();
        this.kind = kind;
    }
}
