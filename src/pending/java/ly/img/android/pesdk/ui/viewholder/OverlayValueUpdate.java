/*
 * A task that, when run, looks up OverlaySettings through the stored call context and passes it to
 * the holder's onValueChanged. The lookup happens at run time, not when the task is built.
 */
package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class OverlayValueUpdate extends ThreadUtils.ThreadTask {
    public final OverlayViewHolder holder;
    public final eventcalls.CallContext stateSource;

    public OverlayValueUpdate(OverlayViewHolder overlayViewHolder, eventcalls.CallContext callContext) {
        this.holder = overlayViewHolder;
        this.stateSource = callContext;
    }

    @Override
    public final void run() {
        this.holder.onValueChanged(this.stateSource.getState(OverlaySettings.class));
    }
}
