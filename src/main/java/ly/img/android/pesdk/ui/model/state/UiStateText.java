/*
 * Text tool UI state whose text, colors and alignment stay null until set. On attach it fetches
 * the text configuration from the state handler.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * UI state of the text tool.
 */
public class UiStateText extends ImglyState {
  public String text = null;

  /**
   * Null until onAttach runs; afterwards it holds whatever the state handler returns.
   */
  public UiConfigText config = null;

  public Integer textColor = null;
  public Integer backgroundColor = null;
  public Paint.Align alignment = null;

  @Override
  public final void onAttach(StateHandler stateHandler) {
    super.onAttach(stateHandler);
    // The superclass attach runs first, and then the config is looked up from the handler.
    config = stateHandler.getStateModel(UiConfigText.class);
  }
}
