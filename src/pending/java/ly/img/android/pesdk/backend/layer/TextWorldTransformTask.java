/*
 * Packs a SnapState and a call context into a ThreadUtils.ThreadTask, so that the SnapState update
 * made by TextPanelCall mode 0 can run as a task.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;
import eventcalls.CallContext;

public final class TextWorldTransformTask extends ThreadUtils.ThreadTask {
    public final SnapState target;
    public final CallContext callContext;

    public TextWorldTransformTask(SnapState snapState, CallContext callContext) {
        this.target = snapState;
        this.callContext = callContext;
    }

    @Override
    public final void run() {
        this.target.onWorldTransformationChanged(this.callContext.getState(EditorShowState.class));
    }
}
