/*
 * Init handler that picks one of three actions by a mode fixed at construction. Mode 0 posts a
 * TransformationRunnable to the main thread for a GlLayerBase, but only when the context holds a
 * transformation event. Mode 1 asks the context to run PanelRegistry.delayedCall on a
 * TextOptionToolPanel with a delay value of 30, whatever events the context holds. Any other mode
 * posts export or loading runnables for an EditorRootView when a matching progress event is
 * present.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.ui.panels.PanelRegistry;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.ui.widgets.ExportStateRunnable;
import ly.img.android.pesdk.ui.widgets.LoadingStateRunnable;
import ly.img.android.pesdk.utils.ThreadUtils;
import events.CallContext;
import events.CallRegistry;

public final class LayerInitCall implements CallRegistry.CallHandler {
  public final int mode;

  public LayerInitCall(int mode) {
    this.mode = mode;
  }

  @Override
  public final void call(@NonNull CallContext callContext, @NonNull Object invalidatableObject, boolean isInitCall) {
    switch (mode) {
      case 0:
        safety((GlLayerBase) invalidatableObject, callContext, isInitCall); break;
      case 1:
        safety(TextOptionToolPanel.class.cast(invalidatableObject), callContext, isInitCall); break;
      default:
          // Any mode besides 0 and 1 lands here, and a target of another type makes the cast throw
          // ClassCastException.
          safety(EditorRootView.class.cast(invalidatableObject), callContext, isInitCall); break;
    }
  }

  private void safety(@NonNull GlLayerBase layerBase, @NonNull CallContext callContext,
                             boolean isInitCall) {
    // Without the event nothing is posted; with it, the layer update runs later on the main
    // thread.
    if (callContext.hasEvent("EditorShowState.TRANSFORMATION")) {
      ThreadUtils.runOnMainThread(new TransformationRunnable(layerBase, callContext));
    }
  }

  private void safety(@NonNull TextOptionToolPanel textOptionAppearanceStateMap,
                      @NonNull CallContext callContext, boolean isInitCall) {
    callContext.callDelayed(30, textOptionAppearanceStateMap, PanelRegistry.delayedCall);
  }

  private void safety(@NonNull EditorRootView editorRootView, @NonNull CallContext callContext, boolean initCall) {
    // The export and loading checks are independent, so a context holding both an export event and
    // a loading event posts two runnables.
    if (callContext.hasEvent("ProgressState.EXPORT_START") || callContext.hasEvent("ProgressState.EXPORT_FINISH")) {
      ThreadUtils.runOnMainThread(new ExportStateRunnable(editorRootView, callContext));
    }
    if (callContext.hasEvent("ProgressState.LOADING_START") || callContext.hasEvent("ProgressState.LOADING_FINISH")) {
      ThreadUtils.runOnMainThread(new LoadingStateRunnable(editorRootView, callContext));
    }
  }
}
