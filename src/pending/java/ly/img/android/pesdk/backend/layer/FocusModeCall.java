/*
 * FocusCallSet registers kind 0 of this handler under FocusSettings.MODE on the main thread. Kind
 * 0 refreshes the AnimatedUiLayer's focus with false unless getFocusMode2 reports NO_FOCUS, then
 * schedules a redraw. Kind 1 flags a RoxFocusOperation dirty. Other kinds refresh a
 * StickerOptionToolPanel's selection.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import events.CallRegistry;
import events.CallState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperationCalls;
import ly.img.android.pesdk.ui.panels.LayerCallRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionVisibilityListener;

public final class FocusModeCall implements CallRegistry.CallHandler {
public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        // Each branch casts the target to its own class, so an instance built with a kind that
        // doesn't match its target fails with ClassCastException.
        switch (this.kind) {
            case 0: {
                AnimatedUiLayer animatedUiLayer = (AnimatedUiLayer)object;
                if (animatedUiLayer.focusSettings.getFocusMode2() != FocusSettings.FocusMode.NO_FOCUS) {
                    animatedUiLayer.refreshFocus(false);
                }

                // This is reached for every mode, so changing to NO_FOCUS still redraws the layer,
                // just without a focus refresh.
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
                ((StickerOptionToolPanel)object).refreshSelection();
                break;
            }
        }
    
}

public FocusModeCall(int kind) {
        super();
        this.kind = kind;
    }
}
