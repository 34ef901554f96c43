/*
 * Handler that picks an action by a mode fixed at construction. Mode 0 passes EditorShowState to a
 * ShapeLayer, but only when the context carries a transformation event. Mode 1 saves an attached
 * TextOptionToolPanel's end state and then sets the menu's active tool to "imgly_tool_text". Any
 * other mode calls updateState on an ImgLyTitleBar.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import events.CallContext;
import events.CallRegistry;

public final class PanelCallHandler implements CallRegistry.CallHandler {
  public final int mode;

  public PanelCallHandler(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(@NonNull CallContext callContext, @NonNull Object invalidatableObject, boolean isInitCall) {
    switch (mode) {
      case 0:
        safety((ShapeLayer) invalidatableObject, callContext, isInitCall); break;
      case 1:
        safety((TextOptionToolPanel) invalidatableObject, callContext, isInitCall); break;
      default:
          safety((ImgLyTitleBar) invalidatableObject, callContext, isInitCall); break;
    }
  }

  private void safety(@NonNull ShapeLayer shapeLayer, @NonNull CallContext callContext, boolean init) {
    // Other events in the context leave the shape's matrix unchanged.
    if (callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
      EditorShowState state = callContext.getStateModel(EditorShowState.class);
      shapeLayer.updateTransformation(state);
    }
  }

  private void safety(TextOptionToolPanel textOptionToolPanel, @NonNull CallContext callContext, boolean isInitCall) {
    // A detached panel is left untouched, and no tool switch happens.
    if (textOptionToolPanel.isAttached()) {
      textOptionToolPanel.saveEndState();
      textOptionToolPanel.getMenuState().setActiveTool("imgly_tool_text");
    }
  }

  private void safety(ImgLyTitleBar imgLyTitleBar, @NonNull CallContext callContext, boolean isInitCall) {
    imgLyTitleBar.updateState();
  }
}
