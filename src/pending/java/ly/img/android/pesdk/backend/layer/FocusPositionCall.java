/*
 * FocusCallSet registers kind 0 of this handler for FocusSettings.POSITION on the main thread.
 * Kind 0 calls refreshFocus(true) on the AnimatedUiLayer, the same step GradientRadiusCall and
 * GradientRadiusTask take. Kind 1 flags a RoxFocusOperation dirty, but only when the state holds a
 * FocusSettings event. Other kinds refresh a StickerOptionToolPanel's selection.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import events.CallRegistry;
import events.CallState;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperationCalls;
import ly.img.android.pesdk.ui.panels.LayerCallRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionVisibilityListener;

public final class FocusPositionCall implements CallRegistry.CallHandler   {
    public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        switch (this.kind) {
            case 0: {
                AnimatedUiLayer animatedUiLayer = (AnimatedUiLayer)object;
                animatedUiLayer.refreshFocus(true);
                break;
            }
            case 1: {
                HashMap<String, CallRegistry.CallHandler> synchronyCalls = RoxFocusOperationCalls.synchronyCalls;
                RoxFocusOperation roxFocusOperation = (RoxFocusOperation)object;
                // Any one of radius, intensity, position or mode is enough. A state holding only
                // EditorShowState.TRANSFORMATION does not flag the operation.
                if (callState.hasEvent("FocusSettings.GRADIENT_RADIUS") || callState.hasEvent("FocusSettings.INTENSITY") || callState.hasEvent("FocusSettings.POSITION") || callState.hasEvent("FocusSettings.MODE")) {
                    roxFocusOperation.flagAsDirty();
                }
                break;
            }
            default: {
                StickerOptionVisibilityListener listener = LayerCallRegistry.STICKER_OPTION_LISTENER;
                ((StickerOptionToolPanel)object).refreshSelection();
                break;
            }
        }
    
}

public FocusPositionCall(int kind) {
        super();
        this.kind = kind;
    }
}
