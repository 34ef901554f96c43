package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * The title bar's accept button: a click leaves the current tool, keeping its changes, or at the
 * start tool saves, as its updater shows the save image there.
 */
public class AcceptButton extends TextView {
  public AcceptButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(view -> {
      try {
        UiStateMenu menu = StateHandler.findInViewContext(getContext()).getStateModel(UiStateMenu.class);
        menu.dispatchEvent(menu.getStartToolId().equals(menu.getCurrentTool().getId())
            ? "UiStateMenu.SAVE_CLICKED" : "UiStateMenu.ACCEPT_CLICKED", false);
      } catch (StateHandler.StateHandlerNotFoundException e) {
        e.printStackTrace();
      }
    });
  }
}
