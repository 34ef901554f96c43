/*
 * FocusCallSet registers kind 0 of this handler for FocusSettings.INTENSITY on the main thread.
 * Kind 0 only schedules a redraw of the AnimatedUiLayer, as IntensityTask does at init, and calls
 * no refreshFocus. Kind 1 flags a RoxFocusOperation dirty. Other kinds refresh a
 * StickerOptionToolPanel's options.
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

public final class IntensityCall implements CallRegistry.CallHandler   {
    public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        switch (this.kind) {
            case 0: {
                AnimatedUiLayer animatedUiLayer = (AnimatedUiLayer)object;
                // Unlike the radius, position and mode handlers, this branch leaves the focus
                // untouched and only requests a redraw.
                animatedUiLayer.postInvalidateUi();
                break;
            }
            case 1: {
                HashMap<String, CallRegistry.CallHandler> synchronyCalls = RoxFocusOperationCalls.synchronyCalls;
                ((RoxFocusOperation)object).flagAsDirty();
                break;
            }
            default: {
                StickerOptionVisibilityListener listener = LayerCallRegistry.STICKER_OPTION_LISTENER;
                ((StickerOptionToolPanel)object).refreshOptions();
                break;
            }
        }
    
}

public IntensityCall(int kind) {
        super();
        this.kind = kind;
    }
}
