/*
 * Handles five modes chosen at construction, each casting the target to a different type and
 * making one call on it. Only mode 0 reads state from the call context, passing the current
 * EditorShowState to an ObviLixStickerLayer; TransformLayerRegistry registers that mode for
 * EditorShowState.TRANSFORMATION on the main thread. No mode reads the flag argument.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import spriteduration.SpriteDurationPanelKey;
import spriteduration.SpriteDurationPanelRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionCallback;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoOperationCalls;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixRegistry;
import ly.img.android.pesdk.ui.panels.ObviLixSaveStateListener;
import ly.img.android.pesdk.ui.viewholder.ColorPipetteCalls;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import eventcalls.CallContext;
import eventcalls.CallRegistry.CallHandler;

public final class WorldTransformCall2 implements CallHandler {
    public final int mode;

    public WorldTransformCall2(int i) {
        this.mode = i;
    }

    @Override
    public final void invoke(CallContext callContext, Object obj, boolean flag) {
        switch (this.mode) {
            // WorldTransformTask2 runs this same update as a task.
            case 0:
                ((ObviLixStickerLayer) obj).onWorldTransformationChanged(callContext.getState(EditorShowState.class));
                return;
            // Audio playback is always updated with false here, whatever the flag argument says.
            case 1:
                RoxVideoCompositionCallback compositionCall = RoxVideoOperationCalls.compositionDirtyCall;
                ((RoxVideoCompositionOperation) obj).updateAudioPlayback(false);
                return;
            case 2:
                ObviLixSaveStateListener saveStateCall = ObviLixRegistry.sharedCall;
                ((ObviLixOptionToolPanel) obj).updateSaveState();
                return;
            case 3:
                HashMap<String, CallHandler> colorCalls = ColorPipetteCalls.synchronyCalls;
                ((ColorViewHolder) obj).onPositionChanged();
                return;
            // Modes 4 and up, and negative modes, come here; WorldTransformCall2(4), for example,
            // calls onPlayStateChanged on a SpriteDurationToolPanel.
            default:
                SpriteDurationPanelKey durationCall = SpriteDurationPanelRegistry.sharedCall;
                ((SpriteDurationToolPanel) obj).onPlayStateChanged();
                return;
        }
    }
}
