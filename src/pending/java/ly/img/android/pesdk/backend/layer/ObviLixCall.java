/*
 * This handler has four kinds. Kind 0 is mapped by VideoLayerCallSet to the main-thread
 * transformation event and hands a StickerLayer the current EditorShowState, as
 * FocusWorldTransformTask does at init. Kind 1 clears sourcePreloaded on a
 * RoxVideoCompositionOperation. Kind 2 routes each group of events in the call state to an
 * ObviLixOptionToolPanel, either acting directly, queuing a delayed listener or posting
 * main-thread tasks. Other kinds queue the sprite duration save-state listener.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallRegistry;
import events.CallState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionCallback;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoOperationCalls;
import ly.img.android.pesdk.ui.panels.ObviLixHistoryTask;
import ly.img.android.pesdk.ui.panels.ObviLixLayerListTask;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixPanelCallback;
import ly.img.android.pesdk.ui.panels.ObviLixRegistry;
import ly.img.android.pesdk.ui.panels.ObviLixToolStackTask;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationPanelCallback;
import spriteduration.SpriteDurationPanelRegistry;

public final class ObviLixCall implements CallRegistry.CallHandler {
    public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        switch (this.kind) {
            case 0: {
                StickerLayer stickerLayer = (StickerLayer)object;
                EditorShowState show = callState.getStateModel(EditorShowState.class);
                stickerLayer.onWorldTransformationChanged(show);
                break;
            }
            case 1: {
                RoxVideoCompositionCallback callback = RoxVideoOperationCalls.VIDEO_COMPOSITION_CALLBACK;
                ((RoxVideoCompositionOperation)object).sourcePreloaded = false;
                break;
            }
            case 2: {
                ObviLixPanelCallback listener = ObviLixRegistry.TEXT_DESIGN_SYNC_LISTENER;
                ObviLixOptionToolPanel instance = (ObviLixOptionToolPanel)object;
                // There is no delayed guard here, unlike the save-state branches, so every call
                // carrying LAYER_TOUCH_END queues the sync listener after a delay of 30.
                if (callState.hasEvent("EditorShowState.LAYER_TOUCH_END")) {
                    callState.callDelayed(30, instance, ObviLixRegistry.TEXT_DESIGN_SYNC_LISTENER);
                }

                // Config and color changes update the panel on the calling thread, while the three
                // groups below are posted to the main thread.
                if (callState.hasEvent("ObviLixLayerSettings.CONFIG") || callState.hasEvent("ObviLixLayerSettings.COLOR")) {
                    instance.updateConfig();
                }

                // Undo, redo and history creation share one task, and that task receives the call
                // state itself.
                if (callState.hasEvent("HistoryState.UNDO") || callState.hasEvent("HistoryState.REDO") || callState.hasEvent("HistoryState.HISTORY_CREATED")) {
                    ThreadUtils.runOnMainThread(new ObviLixHistoryTask(callState, instance));
                }

                // A state changing both the layer list and the selected layer still posts only one
                // ObviLixLayerListTask.
                if (callState.hasEvent("LayerListSettings.LAYER_LIST") || callState.hasEvent("LayerListSettings.SELECTED_LAYER")) {
                    ThreadUtils.runOnMainThread(new ObviLixLayerListTask(instance));
                }

                if (callState.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
                    ThreadUtils.runOnMainThread(new ObviLixToolStackTask(callState, instance));
                }
                break;
            }
            default: {
                SpriteDurationPanelCallback callback = SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER;
                SpriteDurationToolPanel instance = (SpriteDurationToolPanel) object;
                // Only a call with delayed false queues the listener after a delay of 100, so a
                // delayed run does not schedule another.
                if (!delayed) {
                    callState.callDelayed(100, instance, SpriteDurationPanelRegistry.SPRITE_DURATION_SAVE_STATE_LISTENER);
                }
                break;
            }
        }
    
}

public ObviLixCall(int kind) {
        super();
        this.kind = kind;
    }
}
