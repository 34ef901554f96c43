/*
 * Variant 0, used for "TrimSettings.END_TIME", calls z on the VideoState, like the variant 0
 * branches of SourceInfoCallback, TrimMaxCallback and TrimMinCallback. Variant 1 calls i on a
 * FrameOptionToolPanel. Any other variant does not change the AcceptButton here; it passes the
 * button to dispatcher.scheduleCall with AcceptButtonCallRegistry.updater.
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

public final class TrimEndCallback implements CallHandler {
    public final int variant;

    public TrimEndCallback(final int variant) {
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
                // Reading the field makes sure the registry class is initialized.
                final k_2 initCall = p_2.a;
                ((FrameOptionToolPanel) t).i();
                return;
            }
            default: {
                // Unlike the default branch of SourceInfoCallback, no LoadState is read here. The
                // button is only passed on with the updater.
                final AcceptButtonUpdater updater = AcceptButtonCallRegistry.updater;
                dispatcher.scheduleCall(30, (AcceptButton) t, updater);
                return;
            }
        }
    }
}
