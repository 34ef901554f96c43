/*
 * Unlike AcceptButton, it sends the same event whatever tool is current. The StateHandler is
 * looked up from the view's context on each click.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/** The title bar's cancel button: a click leaves the current tool, reverting its changes. */
public class CancelButton extends TextView {
  public CancelButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(view -> {
      try {
        StateHandler.findInViewContext(getContext()).getStateModel(UiStateMenu.class)
            .dispatchEvent("UiStateMenu.CANCEL_CLICKED", false);
      } catch (StateHandler.StateHandlerNotFoundException e) {
        // Without a StateHandler in the context, a click does nothing but print the stack trace.
        e.printStackTrace();
      }
    });
  }
}
