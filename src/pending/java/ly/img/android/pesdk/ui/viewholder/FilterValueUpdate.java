/*
 * A task that, when run, looks up FilterSettings through the stored call context and passes it to
 * the holder's onValueChanged. The lookup happens at run time, not when the task is built.
 */
package ly.img.android.pesdk.ui.viewholder;

import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class FilterValueUpdate extends ThreadUtils.ThreadTask {
    public final ImageFilterViewHolder holder;
    public final eventcalls.CallContext stateSource;

    public FilterValueUpdate(ImageFilterViewHolder imageFilterViewHolder, eventcalls.CallContext callContext) {
        this.holder = imageFilterViewHolder;
        this.stateSource = callContext;
    }

    @Override
    public final void run() {
        this.holder.onValueChanged(this.stateSource.getState(FilterSettings.class));
    }
}
