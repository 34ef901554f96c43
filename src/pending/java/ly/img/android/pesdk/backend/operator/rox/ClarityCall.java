package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;

import editor.EditorCallTable;

import event.CallContext;
import event.CallRegistry;

import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.MenuPanelRegistry;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.PanelCallback;

/**
 * Kind 0 marks the clarity operation dirty, kind 1 reapplies the activity screen orientation, and
 * any other kind refreshes the panel's quick options.
 */
public final class ClarityCall
  implements CallRegistry.CallHandler
{
  public final int kind;

  public ClarityCall(int kind) {
    this.kind = kind;
  }

  @Override
  public final void dispatch(CallContext context, Object target, boolean flag)
  {
    switch (this.kind)
    {
      case 0:
        ((RoxClarityOperation) target).flagAsDirty();
        return;
      case 1:
      {
        HashMap<String, CallRegistry.CallHandler> editorCalls = EditorCallTable.synchronyCalls;
        ((EditorActivity) target).applyScreenOrientation();
        return;
      }
      default:
      {
        PanelCallback panelCallback = MenuPanelRegistry.defaultHandler;
        ((MenuToolPanel) target).refreshQuickOptions();
        return;
      }
    }
  }
}
