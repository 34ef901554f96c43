/*
 * Variant 0, registered in VideoCallbackRegistry for "EditorSaveState.EXPORT_START", calls the
 * static VideoState.J, sets s to true, and, if o is nonzero, sets o to 0 and calls e with
 * "VideoState.PRESENTATION_TIME". Any other variant passes the dispatcher's HistoryState to
 * FrameOptionToolPanel.h and then calls k.
 */
package app.editor.callbacks;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.k_2;
import ly.img.android.pesdk.ui.panels.p_2;

public final class ExportStartCallback implements CallHandler {
    public final int variant;

    public ExportStartCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                final VideoState videoState = (VideoState) t;
                VideoState.J(videoState);
                videoState.s = true;
                // e is called only when o really changes. For example, o = 500 becomes 0 and e
                // runs, while o = 0 skips both steps.
                if (videoState.o != 0L) {
                    videoState.o = 0L;
                    videoState.e("VideoState.PRESENTATION_TIME", false);
                }
                return;
            }
            default: {
                // Reading the field makes sure the registry class is initialized.
                final k_2 initCall = p_2.a;
                final FrameOptionToolPanel panel = (FrameOptionToolPanel) t;
                // h runs before k, and both run on every dispatch whatever the sync flag is.
                panel.h(dispatcher.get(HistoryState.class));
                panel.k();
                return;
            }
        }
    }
}
