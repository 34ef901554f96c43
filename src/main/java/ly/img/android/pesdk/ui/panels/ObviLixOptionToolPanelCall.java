package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The text design options panel's calls, which R8 merged into handler classes of other kinds
 * (ObviLixCall's, LayerInitCall's and SpriteMenuCallback's kind 2). Kind 0: a touch that ends on
 * the image saves the panel's state a little later; 1: a changed design or colour shows on the
 * options; 2: the history moves the undo and redo options; 3: a changed layer list moves the
 * bring-to-front option; 4: a changed tool stack shows or hides the quick options; 5, the init
 * call, does 2, 3 and 4 for the events raised before the panel was registered.
 */
public final class ObviLixOptionToolPanelCall implements CallRegistry.CallHandler {
  public final int kind;

  public ObviLixOptionToolPanelCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(CallContext context, Object target, boolean delayed) {
    ObviLixOptionToolPanel panel = (ObviLixOptionToolPanel) target;
    boolean all = kind == 5;
    switch (kind) {
      case 0:
        context.post(30, panel, ObviLixOptionCallRegistry.saveStateListener);
        return;
      case 1:
        panel.updateConfig();
        return;
      default:
        if (kind == 2 || all && (context.hasEvent("HistoryState.HISTORY_CREATED")
            || context.hasEvent("HistoryState.UNDO") || context.hasEvent("HistoryState.REDO"))) {
          ThreadUtils.runOnMainThread(new ObviLixHistoryTask(context, panel));
        }
        if (kind == 3 || all && (context.hasEvent("LayerListSettings.LAYER_LIST")
            || context.hasEvent("LayerListSettings.SELECTED_LAYER"))) {
          ThreadUtils.runOnMainThread(panel::updateToggleItems);
        }
        if (kind == 4 || all && context.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
          ThreadUtils.runOnMainThread(() -> context.post(30, panel, ObviLixOptionCallRegistry.visibilityListener));
        }
    }
  }
}
