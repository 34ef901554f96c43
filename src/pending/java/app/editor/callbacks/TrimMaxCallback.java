/*
 * Variant 0 calls z on the VideoState when "TrimSettings.MAX_TIME" is dispatched. Variant 1 passes
 * a FrameOptionToolPanel to dispatcher.scheduleCall with p_2.a, but only for calls with sync
 * false. Any other variant passes an AcceptButton to scheduleCall with
 * AcceptButtonCallRegistry.updater, whatever the sync flag is.
 */
package app.editor.callbacks;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import app.editor.buttons.AcceptButtonCallRegistry;
import app.editor.buttons.AcceptButtonUpdater;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.k_2;
import ly.img.android.pesdk.ui.panels.p_2;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;

public final class TrimMaxCallback implements CallHandler {
    public final int variant;

    public TrimMaxCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                final VideoState videoState = (VideoState) t;
                videoState.z();
                return;
            }
            case 1: {
                final k_2 initCall = p_2.a;
                final FrameOptionToolPanel panel = (FrameOptionToolPanel) t;
                // With sync true the panel is neither scheduled nor changed in this call.
                if (!sync) {
                    dispatcher.scheduleCall(30, panel, initCall);
                }
                return;
            }
            default: {
                final AcceptButtonUpdater updater = AcceptButtonCallRegistry.updater;
                dispatcher.scheduleCall(30, (AcceptButton) t, updater);
                return;
            }
        }
    }
}
