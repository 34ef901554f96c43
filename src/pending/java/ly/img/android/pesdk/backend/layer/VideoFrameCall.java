/*
 * This handler has three branches. Kind 0, VideoLayerCallSet's init call, posts a
 * FocusWorldTransformTask for a StickerLayer to the main thread when the transformation event is
 * present. Kind 1 steps a frame-by-frame RoxVideoCompositionOperation forward one frame, deriving
 * its time from the frame index and frame rate, and flags it dirty. Other kinds queue the sprite
 * duration save-state listener after a delay of 100 on a direct call.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallRegistry;
import events.CallState;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionCallback;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoOperationCalls;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationPanelCallback;
import spriteduration.SpriteDurationPanelRegistry;

public final class VideoFrameCall implements CallRegistry.CallHandler   {
    public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        switch (this.kind) {
            case 0: {
                StickerLayer stickerLayer = (StickerLayer)object;
                if (callState.hasEvent("EditorShowState.TRANSFORMATION")) {
                    ThreadUtils.runOnMainThread(new FocusWorldTransformTask(stickerLayer, callState));
                }
                break;
            }
            case 1: {
                RoxVideoCompositionCallback callback = RoxVideoOperationCalls.VIDEO_COMPOSITION_CALLBACK;
                RoxVideoCompositionOperation instance = (RoxVideoCompositionOperation)object;
                // Outside frame-by-frame mode the index, the time and the dirty flag all stay as
                // they were.
                if (instance.frameByFrame) {
                    // The post-increment passes the current index and then advances it. After
                    // LayerInitCall kind 1 resets the index to 0, successive calls pass 0, 1, 2,
                    // and frameIndex always ends one ahead of the last frame used.
                    instance.frameTimeInNano = VideoSource.Companion.framesDurationInNano(instance.frameIndex++, instance.getFrameRate());
                    instance.flagAsDirty();
                }
                break;
            }
            default: {
                SpriteDurationPanelCallback callback = SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER;
                SpriteDurationToolPanel instance = (SpriteDurationToolPanel) object;
                // The listener is queued only when delayed is false, so a delayed run does not
                // queue it again.
                if (!delayed) {
                    callState.callDelayed(100, instance, SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER);
                }
                break;
            }
        }
    
}

public VideoFrameCall(int kind) {
        super();
        this.kind = kind;
    }
}
