/*
 * Variant 0 calls E on a SmartStickerConfig only when "SmartStickerConfig.WEATHER_PROVIDER_UPDATE"
 * has changed, and variant 1 invalidates a GlPreviewView. Any other variant checks groups of
 * change flags for a BrushToolPanel and reacts to each group on its own. Layer, history and
 * "BrushSettings.COLOR" changes post tasks to the main thread, while
 * "EditorShowState.LAYER_TOUCH_END" goes through dispatcher.scheduleCall. Several groups can react
 * in the same call.
 */
package app.editor.callbacks;

import java.util.HashMap;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import app.glview.GlPreviewCallRegistry;
import app.glview.GlPreviewView;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.BrushSaveStateListener;
import ly.img.android.pesdk.ui.panels.BrushLayerRefreshTask;
import ly.img.android.pesdk.ui.panels.BrushHistoryTask;
import ly.img.android.pesdk.ui.panels.g_2;
import ly.img.android.pesdk.ui.panels.BrushCallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class SmartStickerBrushCallback implements CallHandler {
    public final int variant;

    public SmartStickerBrushCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                SmartStickerConfig config = (SmartStickerConfig) t;
                // SmartStickerCallback variant 0 calls E on every call. Here an unrelated change
                // leaves the config untouched.
                if (dispatcher.hasChanged("SmartStickerConfig.WEATHER_PROVIDER_UPDATE")) {
                    config.E();
                }
                return;
            }
            case 1: {
                // Reading the field makes sure the registry class is initialized.
                final HashMap<String, CallHandler> registryCalls = GlPreviewCallRegistry.synchronyCalls;
                ((GlPreviewView) t).invalidate();
                return;
            }
            default: {
                // Read once before the checks. Only the LAYER_TOUCH_END branch uses it.
                final BrushSaveStateListener initCall = BrushCallRegistry.saveStateListener;
                final BrushToolPanel panel = (BrushToolPanel) t;
                // A change to either layer flag posts one BrushLayerRefreshTask. If both change,
                // still only one task is posted, because || stops at the first flag that is set.
                if (dispatcher.hasChanged("LayerListSettings.LAYER_LIST") || dispatcher.hasChanged("LayerListSettings.SELECTED_LAYER")) {
                    ThreadUtils.runOnMainThread(new BrushLayerRefreshTask(panel));
                }
                // Any of UNDO, REDO or HISTORY_CREATED posts a single BrushHistoryTask, which is
                // also given the dispatcher.
                if (dispatcher.hasChanged("HistoryState.UNDO") || dispatcher.hasChanged("HistoryState.REDO") || dispatcher.hasChanged("HistoryState.HISTORY_CREATED")) {
                    ThreadUtils.runOnMainThread(new BrushHistoryTask(panel, dispatcher));
                }
                // LAYER_TOUCH_END goes through dispatcher.scheduleCall with 30 and BrushCallRegistry.saveStateListener. It is
                // not posted to the main thread like the other three.
                if (dispatcher.hasChanged("EditorShowState.LAYER_TOUCH_END")) {
                    dispatcher.scheduleCall(30, panel, initCall);
                }
                // The checks are separate ifs, not else-if. For example, a layer list change plus
                // an undo in one call posts BrushLayerRefreshTask and then BrushHistoryTask, in
                // that order.
                if (dispatcher.hasChanged("BrushSettings.COLOR")) {
                    ThreadUtils.runOnMainThread(new g_2(panel));
                }
                return;
            }
        }
    }
}
