package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallRegistry;

import ly.img.android.pesdk.backend.model.state.HistoryState;

/**
 * The adjustment panel's handlers: the undo and redo options follow the history, and a reverted
 * adjustment moves the slider back to its value.
 */
public final class AdjustmentPanelCalls {
  private AdjustmentPanelCalls() {
  }

  /** Enables undo and redo by what the history of the panel's level holds. */
  public static final CallRegistry.CallHandler itemStates = new CallRegistry.CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      ((AdjustmentToolPanel) target).updateItemStates(context.getStateModel(HistoryState.class));
    }
  };

  /** Shows the reverted value on the slider while an adjustment is chosen. */
  public static final CallRegistry.CallHandler stateReverted = new CallRegistry.CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      AdjustmentToolPanel panel = (AdjustmentToolPanel) target;
      if (panel.seekSlider != null && panel.seekMode != 2 && panel.seekMode != 14) {
        panel.applySeekMode();
      }
    }
  };
}
