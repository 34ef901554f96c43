/*
 * Handler whose kind selects one action. Kind 0 marks a RoxBackgroundRemoveOperation dirty, and
 * kind 1 shows an EditorActivity's something-went-wrong alert. Kind 2 refreshes a MenuToolPanel's
 * quick options, and any other kind schedules the view-visibility default handler for a
 * ViewVisibilityState target through the call context. A target of the wrong type throws
 * ClassCastException.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;

import editor.EditorCallTable;

import event.CallContext;
import event.CallRegistry;

import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.MenuPanelRegistry;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.PanelCallback;

import app.editor.buttons.ViewVisibilityCallRegistry;
import visibility.ViewVisibilityState;
import app.editor.buttons.ViewVisibilityUpdater;

public final class RoxActionCall
  implements CallRegistry.CallHandler
{
  public final int kind;

  public RoxActionCall(int kind) {
    this.kind = kind;
  }

  /**
   * Each kind performs exactly one action and returns; flag is not read.
   */
  @Override
  public final void dispatch(CallContext context, Object target, boolean flag)
  {
    switch (this.kind)
    {
      case 0:
        ((RoxBackgroundRemoveOperation) target).flagAsDirty();
        return;
      case 1:
      {
        HashMap<String, CallRegistry.CallHandler> editorCalls = EditorCallTable.synchronyCalls;
        ((EditorActivity) target).showSomethingWentWrongAlert();
        return;
      }
      case 2:
      {
        PanelCallback panelCallback = MenuPanelRegistry.defaultHandler;
        ((MenuToolPanel) target).refreshQuickOptions();
        return;
      }
      default:
      {
        ViewVisibilityUpdater updater = ViewVisibilityCallRegistry.defaultHandler;
        context.scheduleCall(30, (ViewVisibilityState) target, ViewVisibilityCallRegistry.defaultHandler);
        return;
      }
    }
  }
}
