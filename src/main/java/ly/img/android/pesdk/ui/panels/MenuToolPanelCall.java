package ly.img.android.pesdk.ui.panels;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The main menu panel's calls, which R8 merged into handler classes of other kinds. Kind 0
 * refreshes the quick options, as RoxActionCall's kind 2 (c_2) does; the menu's table also takes it
 * for the merged f_2, j_2, k_2 and layer a_2, which stand nowhere. Kind 1, the init call, is
 * RoxEventDispatchCall's kind 2 (d_2): it refreshes them on the main thread when one of the events
 * that change them was raised before the panel was registered. (Its updates for a changed tool
 * stack and for the background mask's support, ToolStackUpdate, MenuSupportedUpdate and
 * MenuUnsupportedUpdate, stand nowhere.)
 */
public final class MenuToolPanelCall
  implements CallRegistry.CallHandler
{
  public final int kind;

  public MenuToolPanelCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void call(CallContext context, Object target, boolean flag)
  {
    final MenuToolPanel panel = (MenuToolPanel) target;
    switch (this.kind)
    {
      case 0:
        panel.refreshQuickOptions();
        return;
      default:
      {
        // Undo, redo, history creation, mute, playback start or stop and background removal all
        // refresh the menu state.
        if ((context.hasEvent("HistoryState.UNDO")) || (context.hasEvent("HistoryState.REDO")) || (context.hasEvent("HistoryState.HISTORY_CREATED")) || (context.hasEvent("TrimSettings.MUTE_STATE")) || (context.hasEvent("VideoState.VIDEO_START")) || (context.hasEvent("VideoState.VIDEO_STOP")) || (context.hasEvent("BackgroundRemovalSettings.REMOVE_BACKGROUND"))) {
          ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              panel.refreshQuickOptions();
            }
          });
        }
        return;
      }
    }
  }
}
