/*
 * VideoFrameCall kind 0 posts this main-thread task for a StickerLayer when the transformation
 * event is present. When it runs, it reads EditorShowState from the kept call state and passes it
 * to onWorldTransformationChanged.
 */
package ly.img.android.pesdk.backend.layer;

import events.CallState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class FocusWorldTransformTask extends ThreadUtils.ThreadTask   {
    public final StickerLayer layer;
    public final CallState event;

@Override
     public final void run() {
        EditorShowState show = event.getStateModel(EditorShowState.class);
        layer.onWorldTransformationChanged(show);
    
    }

public FocusWorldTransformTask(StickerLayer layer, CallState event) {
    this.layer = layer;
    this.event = event;
}
}
