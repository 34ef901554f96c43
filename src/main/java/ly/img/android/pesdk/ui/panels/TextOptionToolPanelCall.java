package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The text options panel's calls, which R8 merged into handler classes of other kinds (its table
 * TextOptionCallRegistry names them base.b_2, e_2, f_2, s70.*, w0_2 and z0_2, which stand nowhere). Kind 0: a touch
 * that ends on the image saves the panel's state a little later; 1: a changed text style shows on
 * the colour and alignment options (PanelCallDispatcher's kind 1); 2: a double tap on the image
 * edits the text in the text tool (PanelCallHandler's kind 1); 3: the history moves the undo and
 * redo options; 4: a changed layer list moves the bring-to-front option; 5: a changed tool stack
 * shows or hides the quick options; 6, the init call, does 3, 4 and 5 for the events raised before
 * the panel was registered.
 */
public final class TextOptionToolPanelCall implements CallRegistry.CallHandler {
  public final int kind;

  public TextOptionToolPanelCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(CallContext context, Object target, boolean delayed) {
    TextOptionToolPanel panel = (TextOptionToolPanel) target;
    switch (kind) {
      case 0:
        context.post(30, panel, TextOptionCallRegistry.saveStateListener);
        return;
      case 1:
        panel.updateStyleItems();
        return;
      case 2:
        // Does nothing for a detached panel. The end state is saved before the text tool opens.
        if (panel.isAttached()) {
          panel.saveEndState();
          panel.getMenuState().pushTool("imgly_tool_text");
        }
        return;
      case 3:
        ThreadUtils.runOnMainThread(new TextOptionHistoryTask(context, panel));
        return;
      case 4:
        ThreadUtils.runOnMainThread(new TextOptionQuickOptionsTask(panel));
        return;
      case 5:
        ThreadUtils.runOnMainThread(new TextOptionLayerListTask(context, panel));
        return;
      default:
        if (context.hasEvent("HistoryState.HISTORY_CREATED") || context.hasEvent("HistoryState.UNDO") || context.hasEvent("HistoryState.REDO")) {
          ThreadUtils.runOnMainThread(new TextOptionHistoryTask(context, panel));
        }
        if (context.hasEvent("LayerListSettings.LAYER_LIST") || context.hasEvent("LayerListSettings.SELECTED_LAYER")) {
          ThreadUtils.runOnMainThread(new TextOptionQuickOptionsTask(panel));
        }
        if (context.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
          ThreadUtils.runOnMainThread(new TextOptionLayerListTask(context, panel));
        }
    }
  }
}
