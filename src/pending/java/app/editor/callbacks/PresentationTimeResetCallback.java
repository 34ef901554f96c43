/*
 * Variant 0, registered in VideoCallbackRegistry for "LoadSettings.SOURCE", sets p on the
 * VideoState to -1 and then calls D with null. Any other variant passes the dispatcher's
 * HistoryState to FrameOptionToolPanel.h and then calls k, the same steps as the default branch of
 * ExportStartCallback.
 */
package app.editor.callbacks;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.k_2;
import ly.img.android.pesdk.ui.panels.p_2;

public final class PresentationTimeResetCallback implements CallHandler {
    public final int variant;

    public PresentationTimeResetCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                final VideoState videoState = (VideoState) t;
                // p is written before D is called, so D already sees -1.
                videoState.p = -1L;
                videoState.D(null);
                return;
            }
            default: {
                // Reading the field makes sure the registry class is initialized.
                final k_2 initCall = p_2.a;
                final FrameOptionToolPanel panel = (FrameOptionToolPanel) t;
                panel.h(dispatcher.get(HistoryState.class));
                panel.k();
                return;
            }
        }
    }
}
