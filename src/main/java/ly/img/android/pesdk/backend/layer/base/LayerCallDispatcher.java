/*
 * Routes a state-change call to one of two actions, chosen by a mode fixed at construction. Mode 0
 * fetches EditorShowState from the call context and passes it to the GlLayerBase's
 * onWorldTransformationChanged. Any other mode reads ProgressState and enables the EditorRootView
 * only while that state is not busy.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import events.CallContext;
import events.CallRegistry;

public final class LayerCallDispatcher implements CallRegistry.CallHandler {
  public final int mode;

  public LayerCallDispatcher(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(@NonNull CallContext callContext, @NonNull Object invalidatableObject, boolean isInitCall) {
    // Any mode other than 0 takes the EditorRootView branch, and a target of another type makes
    // the cast throw ClassCastException.
    switch (mode) {
      case 0:
        safety((GlLayerBase) invalidatableObject, callContext, isInitCall); break;
      default:
          safety(EditorRootView.class.cast(invalidatableObject), callContext, isInitCall); break;
    }
  }

  private void safety(@NonNull GlLayerBase layerBase, @NonNull CallContext callContext,
                             boolean isInitCall) {
    EditorShowState state = callContext.getStateModel(EditorShowState.class);
    layerBase.onWorldTransformationChanged(state);
  }


  private void safety(@NonNull EditorRootView editorRootView, @NonNull CallContext callContext, boolean initCall) {
    ProgressState state = callContext.getStateModel(ProgressState.class);
    boolean isInactive = state.busy.get();

    // The flag is inverted: busy true gives setEnabled(false), and busy false gives
    // setEnabled(true).
    editorRootView.setEnabled(!isInactive);
  }
}
