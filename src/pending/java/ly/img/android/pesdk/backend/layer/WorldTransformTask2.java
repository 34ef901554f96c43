/*
 * Wraps an ObviLixStickerLayer and a call context in a ThreadUtils.ThreadTask, so that the update
 * done by WorldTransformCall2 mode 0, which passes the current EditorShowState, can run as a task.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;
import eventcalls.CallContext;

public final class WorldTransformTask2 extends ThreadUtils.ThreadTask {
    public final ObviLixStickerLayer target;
    public final CallContext callContext;

    public WorldTransformTask2(ObviLixStickerLayer obviLixStickerLayer, CallContext callContext) {
        this.target = obviLixStickerLayer;
        this.callContext = callContext;
    }

    @Override
    public final void run() {
        this.target.onWorldTransformationChanged(this.callContext.getState(EditorShowState.class));
    }
}
