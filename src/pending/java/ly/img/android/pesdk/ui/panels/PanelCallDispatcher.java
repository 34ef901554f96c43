/*
 * Call handler whose int type picks its behaviour. Type 0 treats the option as a
 * LegacyObviLixOptionToolPanel and posts it with z_2.b only when onAdd is false. Every other type
 * posts the option as an EventTarget with the callback from TargetCallRegistry.
 */
package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallRegistry.CallHandler;
import targets.EventTarget;
import targets.TargetCallRegistry;
import targets.TargetCallback;

public final class PanelCallDispatcher implements CallHandler {
    public final int type;

    public PanelCallDispatcher(int n) {
        this.type = n;
    }

    @Override
    public final void call(CallContext context, Object option, boolean onAdd) {
        switch (this.type) {
            case 0: {
                LegacyObviLixOptionToolPanel panel = (LegacyObviLixOptionToolPanel) option;
                // Example: type 0 with onAdd true posts nothing and returns.
                if (!onAdd) {
                    context.post(30, panel, z_2.b);
                }
                return;
            }
            default: {
                TargetCallback callback = TargetCallRegistry.callback;
                context.post(30, (EventTarget) option, callback);
                return;
            }
        }
    }
}
