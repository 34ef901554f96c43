/*
 * Dispatches batched events to a target by kind, checking which events the call context carries.
 * Kind 0 marks the background-removal operation dirty on removal, crop or support events and hands
 * it to a shared listener once the source is preloaded. Kind 1 shows the editor's error alert.
 * Kind 2 posts menu updates to the main thread for support, tool-stack, history, mute and playback
 * events, and any other kind posts a visibility registration for tool enter or leave events. One
 * context can trigger several of these actions in a single call.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;

import editor.EditorCallTable;

import event.CallContext;
import event.CallRegistry;

import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.MenuPanelRegistry;
import ly.img.android.pesdk.ui.panels.MenuStateUpdate;
import ly.img.android.pesdk.ui.panels.MenuSupportedUpdate;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.MenuUnsupportedUpdate;
import ly.img.android.pesdk.ui.panels.PanelCallback;
import ly.img.android.pesdk.ui.panels.ToolStackUpdate;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.editor.buttons.ViewVisibilityCallRegistry;
import app.editor.buttons.ViewVisibilityRegistration;
import visibility.ViewVisibilityState;
import app.editor.buttons.ViewVisibilityUpdater;

public final class RoxEventDispatchCall
  implements CallRegistry.CallHandler
{
  public final int kind;

  public RoxEventDispatchCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void dispatch(CallContext context, Object target, boolean flag)
  {
    switch (this.kind)
    {
      case 0:
      {
        RoxBackgroundRemoveOperation operation = (RoxBackgroundRemoveOperation) target;
        // Any one of these events is enough. This check runs before the preload check, so both
        // actions can happen in the same call.
        if ((context.hasEvent("BackgroundRemovalSettings.REMOVE_BACKGROUND")) || (context.hasEvent("TransformSettings.CROP_RECT")) || (context.hasEvent("BackgroundRemovalState.IS_SUPPORTED"))) {
          operation.flagAsDirty();
        }
        if (context.hasEvent("LoadState.SOURCE_PRELOADED")) {
          // Hands the operation to the shared listener from BackgroundRemovalCallTable through the
          // context's scheduler rather than acting on it directly.
          context.scheduleCall(100, operation, BackgroundRemovalCallTable.defaultHandler);
        }
        return;
      }
      case 1:
      {
        HashMap<String, CallRegistry.CallHandler> editorCalls = EditorCallTable.synchronyCalls;
        ((EditorActivity) target).showSomethingWentWrongAlert();
        return;
      }
      case 2:
      {
        PanelCallback panelCallback = MenuPanelRegistry.defaultHandler;
        MenuToolPanel panel = (MenuToolPanel) target;
        // Each matching event posts its own runnable, so a context holding several of these events
        // queues several main-thread updates in this order.
        if (context.hasEvent("BackgroundRemovalState.IS_SUPPORTED")) {
          ThreadUtils.runOnMainThread(new MenuSupportedUpdate(panel));
        }
        if (context.hasEvent("BackgroundRemovalState.IS_UNSUPPORTED")) {
          ThreadUtils.runOnMainThread(new MenuUnsupportedUpdate(panel));
        }
        if (context.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
          ThreadUtils.runOnMainThread(new ToolStackUpdate(context, panel));
        }
        // Only one MenuStateUpdate is posted, however many of these history, mute, video or
        // removal events are present.
        if ((context.hasEvent("HistoryState.UNDO")) || (context.hasEvent("HistoryState.REDO")) || (context.hasEvent("HistoryState.HISTORY_CREATED")) || (context.hasEvent("TrimSettings.MUTE_STATE")) || (context.hasEvent("VideoState.VIDEO_START")) || (context.hasEvent("VideoState.VIDEO_STOP")) || (context.hasEvent("BackgroundRemovalSettings.REMOVE_BACKGROUND"))) {
          ThreadUtils.runOnMainThread(new MenuStateUpdate(panel));
        }
        return;
      }
      default:
      {
        ViewVisibilityUpdater updater = ViewVisibilityCallRegistry.defaultHandler;
        ViewVisibilityState state = (ViewVisibilityState) target;
        // Only tool enter, leave or leave-and-revert events post a registration; all other events
        // are ignored.
        if ((context.hasEvent("UiStateMenu.ENTER_TOOL")) || (context.hasEvent("UiStateMenu.LEAVE_TOOL")) || (context.hasEvent("UiStateMenu.LEAVE_AND_REVERT_TOOL"))) {
          ThreadUtils.runOnMainThread(new ViewVisibilityRegistration(context, state));
        }
        return;
      }
    }
  }
}
