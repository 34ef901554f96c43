/*
 * StickerLayerRegistry stores mode 0 of this class as its init handler, and unlike the
 * single-event handlers there, it inspects the call context for several event names at once. Mode
 * 0 uses the events to decide whether to re-render a FrameLayer, reload its frame, or both. Mode 1
 * marks a RoxScreenOperation dirty without any check, and any other mode refreshes a
 * StickerOptionToolPanel from the current HistoryState.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxPreviewDirtyCalls;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;
import ly.img.android.pesdk.ui.panels.LayerCallRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionVisibilityListener;
import eventcalls.CallContext;
import eventcalls.CallRegistry.CallHandler;

public final class StickerScreenCall implements CallHandler {
    public final int mode;

    public StickerScreenCall(int i) {
        this.mode = i;
    }

    @Override
    public final void invoke(CallContext callContext, Object obj, boolean flag) {
        boolean renderNeeded = false;
        StickerOptionToolPanel stickerOptionToolPanel;
        switch (this.mode) {
            case 0:
                FrameLayer frameLayer = (FrameLayer) obj;
                // These four events match the registry entries whose handlers render; for example,
                // a context holding only TransformSettings.CROP_RECT_TRANSLATE renders and does
                // not reload.
                if (callContext.hasEvent("TransformSettings.ASPECT") || callContext.hasEvent("TransformSettings.CROP_RECT") || callContext.hasEvent("TransformSettings.CROP_RECT_TRANSLATE") || callContext.hasEvent("FrameSettings.FRAME_OPACITY")) {
                    renderNeeded = true;
                }
                if (renderNeeded && frameLayer.isSetupDone()) {
                    frameLayer.render();
                }
                // TransformSettings.CROP_RECT appears in both checks, so it renders first and then
                // reloads, matching LoadCall mode 0. Both steps still need setup to be done.
                if ((callContext.hasEvent("FrameSettings.FRAME_SCALE") || callContext.hasEvent("FrameSettings.FRAME_CONFIG") || callContext.hasEvent("TransformSettings.CROP_RECT") || callContext.hasEvent("EditorSaveState.EXPORT_DONE")) && frameLayer.isSetupDone()) {
                    frameLayer.loadFrame();
                    return;
                }
                return;
            case 1:
                HashMap<String, CallHandler> screenCalls = RoxPreviewDirtyCalls.synchronyCalls;
                RoxScreenOperation roxScreenOperation = (RoxScreenOperation) obj;
                roxScreenOperation.flagAsDirty();
                return;
            default:
                StickerOptionVisibilityListener visibilityCall = LayerCallRegistry.firstSharedCall;
                stickerOptionToolPanel = (StickerOptionToolPanel) obj;
                // The HistoryState is applied first, so updateOptions runs only after the panel
                // has received the current history.
                stickerOptionToolPanel.onHistoryChanged(callContext.getState(HistoryState.class));
                stickerOptionToolPanel.updateOptions();
                return;
        }
    }
}
