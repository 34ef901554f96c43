package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

/**
 * UI state of the sticker tool.
 */
public class UiStateSticker extends ImglyState {
  /**
   * Starts at zero for a new state object.
   */
  public int index = 0;

}
