/*
 * The kind chosen at construction picks the target. Kind 0 is FocusCallSet's init call for
 * AnimatedUiLayer: it applies the transformation on the calling thread, then posts
 * FocusUpdateTask, GradientRadiusTask or IntensityTask to the main thread for each focus event
 * present in the call state. Kind 1 flags a RoxLayerCombineOperation dirty. Other kinds refresh a
 * StickerOptionToolPanel.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import events.CallRegistry;
import events.CallState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerOperationCalls;
import ly.img.android.pesdk.ui.panels.LayerCallRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionVisibilityListener;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class FocusInitCall implements CallRegistry.CallHandler   {
    public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        switch (this.kind) {
            case 0: {
                AnimatedUiLayer animatedUiLayer = (AnimatedUiLayer)object;
                // The transformation is applied before any task is posted, so the layer already
                // holds it when the posted tasks start.
                if (callState.hasEvent("EditorShowState.TRANSFORMATION")) {
                    animatedUiLayer.updateTransformation(callState.getStateModel(EditorShowState.class));
                }

                // Each event is tested on its own. For example, a state holding both mode and
                // intensity posts two tasks, FocusUpdateTask and then IntensityTask.
                if (callState.hasEvent("FocusSettings.MODE")) {
                    ThreadUtils.runOnMainThread(new FocusUpdateTask(animatedUiLayer));
                }

                // Radius and position share one task, so a state holding both posts
                // refreshFocus(true) once, not twice.
                if (callState.hasEvent("FocusSettings.GRADIENT_RADIUS") || callState.hasEvent("FocusSettings.POSITION")) {
                    ThreadUtils.runOnMainThread(new GradientRadiusTask(animatedUiLayer));
                }

                if (callState.hasEvent("FocusSettings.INTENSITY")) {
                    ThreadUtils.runOnMainThread(new IntensityTask(animatedUiLayer));
                }
                break;
            }
            case 1: {
                HashMap<String, CallRegistry.CallHandler> synchronyCalls = RoxLayerOperationCalls.synchronyCalls;
                ((RoxLayerCombineOperation)object).flagAsDirty();
                break;
            }
            default: {
                StickerOptionVisibilityListener listener = LayerCallRegistry.STICKER_OPTION_LISTENER;
                ((StickerOptionToolPanel)object).refreshPanel();
                break;
            }
        }
    
}

public FocusInitCall(int kind) {
        super();
        this.kind = kind;
    }
}
