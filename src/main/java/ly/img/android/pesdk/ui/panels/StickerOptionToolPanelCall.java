package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The sticker options panel's calls, which R8 merged into handler classes of other kinds (its table
 * LayerCallRegistry names them backend.layer.c_2 … w, which stand nowhere; the named halves such
 * as StickerSettingsCall stay out with their other kinds). Kind 0: a touch that ends on the image,
 * or a tap on the selected sticker, saves the panel's state a little later; 1: a new history step
 * moves the undo and redo options; 2: an undo or redo does that and shows the sticker's state on
 * the options; 3, 4, 6: the background removal's support or choice, or a colour, shows on the
 * options; 5: a new sticker is read again; 7: a changed layer list moves the bring-to-front
 * option; 8: a changed tool stack shows or hides the quick options; any other kind, the init call,
 * does these for the events raised before the panel was registered (StickerSettingsCall's).
 */
public final class StickerOptionToolPanelCall implements CallRegistry.CallHandler {
  public final int kind;

  public StickerOptionToolPanelCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(CallContext context, Object target, boolean delayed) {
    StickerOptionToolPanel panel = (StickerOptionToolPanel) target;
    switch (kind) {
      case 0:
        context.post(30, panel, LayerCallRegistry.secondSharedCall);
        return;
      case 1:
        ThreadUtils.runOnMainThread(new StickerOptionHistoryTask(context, panel));
        return;
      case 2:
        ThreadUtils.runOnMainThread(new StickerOptionHistoryTask(context, panel));
        ThreadUtils.runOnMainThread(new StickerOptionStopTask(panel));
        return;
      case 3:
        ThreadUtils.runOnMainThread(new StickerOptionRefreshTask(panel));
        return;
      case 4:
        ThreadUtils.runOnMainThread(new StickerOptionUpdateTask(panel));
        return;
      case 5:
        ThreadUtils.runOnMainThread(new StickerOptionRefreshAndUpdateTask(panel));
        return;
      case 6:
        ThreadUtils.runOnMainThread(new StickerOptionNotifyTask(panel));
        return;
      case 7:
        ThreadUtils.runOnMainThread(new StickerOptionResetTask(panel));
        return;
      case 8:
        ThreadUtils.runOnMainThread(new StickerOptionLayerListTask(context, panel));
        return;
      default:
        if (context.hasEvent("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED") || context.hasEvent("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED")) {
          ThreadUtils.runOnMainThread(new StickerOptionRefreshTask(panel));
        }
        if (context.hasEvent("ImageStickerLayerSettings.REMOVE_BACKGROUND")) {
          ThreadUtils.runOnMainThread(new StickerOptionUpdateTask(panel));
        }
        if (context.hasEvent("HistoryState.UNDO") || context.hasEvent("HistoryState.REDO") || context.hasEvent("HistoryState.HISTORY_CREATED")) {
          ThreadUtils.runOnMainThread(new StickerOptionHistoryTask(context, panel));
        }
        if (context.hasEvent("LayerListSettings.LAYER_LIST") || context.hasEvent("LayerListSettings.SELECTED_LAYER")) {
          ThreadUtils.runOnMainThread(new StickerOptionResetTask(panel));
        }
        if (context.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
          ThreadUtils.runOnMainThread(new StickerOptionLayerListTask(context, panel));
        }
        if (context.hasEvent("HistoryState.REDO") || context.hasEvent("HistoryState.UNDO")) {
          ThreadUtils.runOnMainThread(new StickerOptionStopTask(panel));
        }
        if (context.hasEvent("ImageStickerLayerSettings.CONFIG")) {
          ThreadUtils.runOnMainThread(new StickerOptionRefreshAndUpdateTask(panel));
        }
        if (context.hasEvent("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR") || context.hasEvent("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR")) {
          ThreadUtils.runOnMainThread(new StickerOptionNotifyTask(panel));
        }
        if (context.hasEvent("EditorShowState.LAYER_TOUCH_END") || context.hasEvent("LayerListSettings.RESELECTED_LAYER")) {
          context.post(30, panel, LayerCallRegistry.secondSharedCall);
        }
    }
  }
}
