package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * Shows the panels of the tools on UiStateMenu's stack, the top one last. It is registered with
 * the editor's StateHandler while attached, so that it follows each change of the stack.
 */
public class ToolContainer extends FrameLayout {
  public ToolContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      StateHandler.findInViewContext(getContext()).registerListener(this);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    try {
      StateHandler.findInViewContext(getContext()).unregisterListener(this);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      e.printStackTrace();
    }
    super.onDetachedFromWindow();
  }

  /** Attaches each panel of the stack that is not shown yet, bottom first. */
  public void showPanels(UiStateMenu menuState) {
    for (UiStateMenu.ToolEntry entry : menuState.toolStack) {
      if (!entry.getPanel().isAttached()) {
        entry.getPanel().attach(this);
      }
    }
  }
}
