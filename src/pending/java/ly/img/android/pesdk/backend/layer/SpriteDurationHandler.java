/*
 * Checks which event keys changed in the calling context and updates one target type chosen by
 * kind. OverlayLayerRegistry uses kind 0 as its init call. Intensity and blend mode changes only
 * re-render, while revert, backdrop and export-done also reset overlayLoaded first. The other
 * kinds drive video playback, a layout panel's selection and a sprite duration panel.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.ui.panels.ObviLixLayoutToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationPanelUpdate;

/**
 * Call Handler to do updates when the Editor State / Settings changes
 */

public final class SpriteDurationHandler implements CallRegistry.CallHandler {
    @Override
    public void call(CallContext callingContext, Object call, boolean isSynchron) {
        switch (kind) {
            case 0:
                if(callingContext.hasChanged("OverlaySettings.INTENSITY") || callingContext.hasChanged("OverlaySettings.BLEND_MODE")) {
                    ((OverlayLayer) call).render();
                }
                // The two ifs are independent. If intensity and backdrop changed together,
                // render() runs twice, and the second run has overlayLoaded false.
                if(callingContext.hasChanged("OverlaySettings.STATE_REVERTED") || callingContext.hasChanged("OverlaySettings.BACKDROP") || callingContext.hasChanged("EditorSaveState.EXPORT_DONE")) {
                    ((OverlayLayer) call).overlayLoaded = false;
                    ((OverlayLayer) call).render();
                }
                break;
            case 1:
                ((RoxVideoCompositionOperation) call).updateAudioPlayback(true);
                // The rewind applies only in live preview. In save mode, or with no active part,
                // the video position stays where it is after the audio update.
                if(((RoxVideoCompositionOperation) call).hasActivePart && !((RoxVideoCompositionOperation) call).isSaveMode()) {
                    ((RoxVideoCompositionOperation) call).getVideoState().seekTo(0L);
                }
                break;
            case 2:
                if(callingContext.hasChanged("ObviLixLayerSettings.CONFIG")) {
                    ((ObviLixLayoutToolPanel) call).setSelection();
                }
                break;
            default:
                if(callingContext.hasChanged("VideoState.VIDEO_START") || callingContext.hasChanged("VideoState.VIDEO_STOP")) {
                    ((SpriteDurationToolPanel) call).onPlayStateChanged();
                }
                // Play start and stop match both ifs. Such an event calls onPlayStateChanged
                // directly and also queues a SpriteDurationPanelUpdate on the main thread. Undo,
                // redo and history creation only queue the update.
                if(callingContext.hasChanged("HistoryState.UNDO") || callingContext.hasChanged("HistoryState.REDO") || callingContext.hasChanged("HistoryState.HISTORY_CREATED")
                        || callingContext.hasChanged("VideoState.VIDEO_START") || callingContext.hasChanged("VideoState.VIDEO_STOP")) {
                    ThreadUtils.runOnMainThread(new SpriteDurationPanelUpdate((SpriteDurationToolPanel) call, callingContext));
                }
                break;
        }
    }

    public final int kind;

    public SpriteDurationHandler(int kind) {
        this.kind = kind;
    }
}
