/*
 * Handler that picks an action by a mode fixed at construction. Mode 0 gives a ShapeLayer the
 * context's EditorShowState, mode 1 refreshes a TextOptionToolPanel's style items, and any other
 * mode updates an ImgLyTitleBar's title. None of the three checks which events the context holds.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import events.CallContext;
import events.CallRegistry;

public final class PanelCallDispatcher implements CallRegistry.CallHandler {
  public final int mode;

  public PanelCallDispatcher(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(@NonNull CallContext callContext, @NonNull Object invalidatableObject, boolean isInitCall) {
    // Any mode besides 0 and 1 casts to ImgLyTitleBar, so a target of another type throws
    // ClassCastException.
    switch (mode) {
      case 0:
        safety((ShapeLayer) invalidatableObject, callContext); break;
      case 1:
        safety((TextOptionToolPanel) invalidatableObject); break;
      default:
          safety((ImgLyTitleBar) invalidatableObject); break;
    }
  }

  private void safety(@NonNull ShapeLayer shapeLayer, @NonNull CallContext callContext) {
    EditorShowState state = callContext.getStateModel(EditorShowState.class);
      shapeLayer.updateTransformation(state);
  }

  private void safety(@NonNull TextOptionToolPanel textOptionToolPanel) {
    textOptionToolPanel.updateStyleItems();
  }

  private void safety(@NonNull ImgLyTitleBar imgLyTitleBar) {
    imgLyTitleBar.updateTitle();
  }
}
