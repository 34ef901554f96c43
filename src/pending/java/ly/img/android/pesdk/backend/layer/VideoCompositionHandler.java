/*
 * Handles editor events for four target kinds selected by kind. Kind 0 resets and re-renders an
 * overlay layer, kind 1 resyncs the current part of a video composition, and kind 2 updates a
 * layout panel's selection. Any other value passes the history state to a sprite duration panel.
 * OverlayLayerRegistry registers kind 0 synchronously for the state-reverted event.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallRegistry;
import events.PositionSource;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.ui.panels.ObviLixLayoutToolPanel;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

/**
 * Call Handler to do updates when the Editor State / Settings changes
 */

public final class VideoCompositionHandler implements CallRegistry.CallHandler {
    @Override
    public void call(CallContext callingContext, Object call, boolean isSynchron) {
        switch (kind) {
            case 0:
                ((OverlayLayer) call).overlayLoaded = false;
                ((OverlayLayer) call).render();
                break;
            case 1:
                {
                    RoxVideoCompositionOperation videoOperation = (RoxVideoCompositionOperation) call;
                    // Runs only in live preview with an active part. In save mode nothing is
                    // touched, including audio playback.
                    if(videoOperation.hasActivePart && !videoOperation.isSaveMode()) {
                        RoxVideoCompositionOperation.CompositionPart currentPart = videoOperation.getCurrentPart();
                        PositionSource videoPart = videoOperation.getCurrentPart().videoPart;
                        currentPart.videoPart = videoPart;
                        // A null video part leaves the part's position as it was, but audio
                        // playback is still updated with false.
                        if (videoPart != null) {
                            currentPart.setPosition(videoPart.getPosition());
                        }
                        videoOperation.updateAudioPlayback(false);
                    }
                    break;
                }
            case 2:
                ((ObviLixLayoutToolPanel) call).setSelection();
                break;
            default:
                ((ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel) call).onMenuChanged(callingContext.getState(HistoryState.class));
                break;
        }
    }

    public final int kind;

    public VideoCompositionHandler(int kind) {
        this.kind = kind;
    }
}
