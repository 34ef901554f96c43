/*
 * The kind given at construction picks the target and the action. Kind 0 casts the target to
 * AnimatedUiLayer and calls refreshFocus(true); FocusCallSet maps it to the main-thread
 * FocusSettings.GRADIENT_RADIUS event. Every other kind casts the target to RoxFocusOperation and
 * flags it dirty.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;
import ly.img.android.pesdk.backend.operator.rox.FocusCallTable;

public final class GradientRadiusCall implements CallRegistry.CallHandler {
    public final int kind;

@Override
     public final void call(CallContext callState, Object object, boolean delayed) {

        // The kind is fixed per instance, so a target of the wrong class fails at the cast with a
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                AnimatedUiLayer animatedUiLayer = (AnimatedUiLayer)object;
                animatedUiLayer.refreshFocus(true);
                break;
            }
            default: {
                HashMap<String, CallRegistry.CallHandler> synchronyCalls = FocusCallTable.synchronyCalls;
                ((RoxFocusOperation)object).flagAsDirty();
                break;
            }
        }
    
}

public GradientRadiusCall(int kind) {
        super();
        this.kind = kind;
    }
}
