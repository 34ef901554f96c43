/*
 * Mode 0 re-renders a FrameLayer once setup is done, and mode 1 marks a RoxLayerCombineOperation
 * dirty. Any other mode turns the events in the call context into work for a
 * StickerOptionToolPanel. That last branch tests each group of event names on its own and posts a
 * separate task to the main thread through ThreadUtils.runOnMainThread for every group that
 * matches, so one context can queue several tasks. StickerLayerRegistry registers mode 0 for
 * FrameSettings.FRAME_OPACITY.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerOperationCalls;
import ly.img.android.pesdk.ui.panels.LayerCallRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionHistoryTask;
import ly.img.android.pesdk.ui.panels.StickerOptionLayerListTask;
import ly.img.android.pesdk.ui.panels.StickerOptionNotifyTask;
import ly.img.android.pesdk.ui.panels.StickerOptionRefreshAndUpdateTask;
import ly.img.android.pesdk.ui.panels.StickerOptionRefreshTask;
import ly.img.android.pesdk.ui.panels.StickerOptionResetTask;
import ly.img.android.pesdk.ui.panels.StickerOptionStopTask;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionUpdateTask;
import ly.img.android.pesdk.ui.panels.StickerOptionVisibilityListener;
import ly.img.android.pesdk.utils.ThreadUtils;
import eventcalls.CallContext;
import eventcalls.CallRegistry.CallHandler;

public final class StickerSettingsCall implements CallHandler {
    public final int mode;

    public StickerSettingsCall(int i) {
        this.mode = i;
    }

    @Override
    public final void invoke(CallContext callContext, Object obj, boolean flag) {
        switch (this.mode) {
            case 0:
                FrameLayer frameLayer = (FrameLayer) obj;
                if (frameLayer.isSetupDone()) {
                    frameLayer.render();
                    return;
                }
                return;
            case 1:
                HashMap<String, CallHandler> layerCalls = RoxLayerOperationCalls.synchronyCalls;
                ((RoxLayerCombineOperation) obj).flagAsDirty();
                return;
            default:
                StickerOptionVisibilityListener visibilityCall = LayerCallRegistry.firstSharedCall;
                StickerOptionToolPanel stickerOptionToolPanel = (StickerOptionToolPanel) obj;
                // The checks below do not exclude each other. A context with HistoryState.UNDO,
                // for example, matches both the history group and the undo/redo group further
                // down, posting StickerOptionHistoryTask and then StickerOptionStopTask in that
                // order.
                if (callContext.hasEvent("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED") || callContext.hasEvent("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED")) {
                    ThreadUtils.runOnMainThread(new StickerOptionRefreshTask(stickerOptionToolPanel));
                }
                if (callContext.hasEvent("ImageStickerLayerSettings.REMOVE_BACKGROUND")) {
                    ThreadUtils.runOnMainThread(new StickerOptionUpdateTask(stickerOptionToolPanel));
                }
                // HISTORY_CREATED joins UNDO and REDO here but is not part of the later undo/redo
                // check.
                if (callContext.hasEvent("HistoryState.UNDO") || callContext.hasEvent("HistoryState.REDO") || callContext.hasEvent("HistoryState.HISTORY_CREATED")) {
                    // This task and StickerOptionLayerListTask below also receive the call
                    // context, while the other tasks get only the panel.
                    ThreadUtils.runOnMainThread(new StickerOptionHistoryTask(callContext, stickerOptionToolPanel));
                }
                if (callContext.hasEvent("LayerListSettings.LAYER_LIST") || callContext.hasEvent("LayerListSettings.SELECTED_LAYER")) {
                    ThreadUtils.runOnMainThread(new StickerOptionResetTask(stickerOptionToolPanel));
                }
                if (callContext.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
                    ThreadUtils.runOnMainThread(new StickerOptionLayerListTask(callContext, stickerOptionToolPanel));
                }
                if (callContext.hasEvent("HistoryState.REDO") || callContext.hasEvent("HistoryState.UNDO")) {
                    ThreadUtils.runOnMainThread(new StickerOptionStopTask(stickerOptionToolPanel));
                }
                if (callContext.hasEvent("ImageStickerLayerSettings.CONFIG")) {
                    ThreadUtils.runOnMainThread(new StickerOptionRefreshAndUpdateTask(stickerOptionToolPanel));
                }
                if (callContext.hasEvent("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR") || callContext.hasEvent("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR")) {
                    ThreadUtils.runOnMainThread(new StickerOptionNotifyTask(stickerOptionToolPanel));
                }
                // These two events post no task: the panel goes straight to callContext.dispatch
                // with the value 30 and LayerCallRegistry.secondSharedCall, after every matching
                // task above has been posted.
                if (callContext.hasEvent("EditorShowState.LAYER_TOUCH_END") || callContext.hasEvent("LayerListSettings.RESELECTED_LAYER")) {
                    callContext.dispatch(30, stickerOptionToolPanel, LayerCallRegistry.secondSharedCall);
                    return;
                }
                return;
        }
    }
}
