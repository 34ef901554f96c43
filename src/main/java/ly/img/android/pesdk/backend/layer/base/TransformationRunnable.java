/*
 * Thread task that, when it runs, fetches EditorShowState from its stored call context and passes
 * it to the layer's onWorldTransformationChanged. LayerInitCall posts it to the main thread.
 */
package ly.img.android.pesdk.backend.layer.base;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;
import events.CallContext;

public final class TransformationRunnable extends ThreadUtils.ThreadTask {
  public final GlLayerBase layerBase;
  public final CallContext callContext;

  public TransformationRunnable(GlLayerBase layerBase, CallContext callContext) {
    super();
    this.layerBase = layerBase;
    this.callContext = callContext;
  }

  @Override
  public final void run() {
    // The state model is fetched when the task runs, not when the task is created.
    EditorShowState state = callContext.getStateModel(EditorShowState.class);

    layerBase.onWorldTransformationChanged(state);
  }
}
