package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;

/**
 * The UI shape layers' calls, which R8 merged with the text options panel's and the title bar's
 * into PanelCallDispatcher and PanelCallHandler (kind 0 of each; their title bar halves call
 * members that stand nowhere). Kind 0: a new preview transformation reaches the layer; 1, the init
 * call, does the same where the transformation changed before the layer was registered.
 */
public final class ShapeLayerCall implements CallRegistry.CallHandler {
  public final int kind;

  public ShapeLayerCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(@NonNull CallContext callContext, @NonNull Object target, boolean delayed) {
    if (kind == 0 || callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
      ((ShapeLayer) target).updateTransformation(callContext.getStateModel(EditorShowState.class));
    }
  }
}
