/*
 * FocusCallSet registers kind 0 of this handler for the synchronous EditorShowState.TRANSFORMATION
 * event. Kind 0 passes the current EditorShowState to the AnimatedUiLayer's updateTransformation,
 * the same step FocusInitCall kind 0 takes at init. Kind 1 flags a RoxFocusOperation dirty. Other
 * kinds refresh a MenuToolPanel's quick options.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;

import events.CallRegistry;
import events.CallState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperationCalls;
import ly.img.android.pesdk.ui.panels.MenuPanelCallback;
import ly.img.android.pesdk.ui.panels.MenuPanelRegistry;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class LayerTransformCall implements CallRegistry.CallHandler {
    public final int kind;

@Override
     public final void call(CallState callState, Object object, boolean delayed) {

        switch (this.kind) {
            case 0: {
                AnimatedUiLayer animatedUiLayer = (AnimatedUiLayer)object;
                // No event check is needed here, because the map entry already binds this handler
                // to the transformation event. The state model is read at call time.
                animatedUiLayer.updateTransformation(callState.getStateModel(EditorShowState.class));
                break;
            }
            case 1: {
                HashMap<String, CallRegistry.CallHandler> synchronyCalls = RoxFocusOperationCalls.synchronyCalls;
                ((RoxFocusOperation)object).flagAsDirty();
                break;
            }
            default: {
                MenuPanelCallback callback = MenuPanelRegistry.MENU_PANEL_CALLBACK;
                ((MenuToolPanel)object).refreshQuickOptions();
                break;
            }
        }
    
}

public LayerTransformCall(int kind) {
        super();
        this.kind = kind;
    }
}
