package uistate;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import events.CallContext;
import events.CallRegistry;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import tools.ToolType;

/**
 * The menu's handlers: a newly selected layer (a tap on the image, a new text) opens its own tool,
 * the one its settings name (AbsLayerSettings.getKey()), in place of the tools open above the
 * start tool; if that tool is on top already it shows the new selection. This runs once the tool
 * change that selected the layer is done. A tool id that ToolType doesn't hold opens nothing. A
 * deselection (no selected layer) closes the tool opened so and the tools over it (its colours),
 * keeping their changes, unless a tool was pushed after it (an add's tool).
 */
public final class UiStateMenuCalls implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();

  /** The panels opened for a selected layer. */
  private static final Set<AbstractToolPanel> layerPanels = Collections.newSetFromMap(new WeakHashMap<>());
  /** The panel on top when the selection was last dropped. */
  private static WeakReference<AbstractToolPanel> topAtDeselection = new WeakReference<>(null);

  public static final CallContext.StateCallback openLayerTool = new CallContext.StateCallback() {
    @Override
    public void call(CallContext context, Object target) {
      UiStateMenu menu = (UiStateMenu) target;
      AbsLayerSettings layer = context.getStateModel(LayerListSettings.class).activeLayer;
      if (layer == null) {
        for (int i = 1; menu.getCurrentPanel() == topAtDeselection.get() && i < menu.getToolStack().size(); i++) {
          if (layerPanels.remove(menu.getToolStack().get(i).getPanel())) {
            for (int n = menu.getToolStack().size() - i; n > 0; n--) {
              menu.popTool(false);
            }
          }
        }
        return;
      }
      String toolId = layer.getKey();
      if (toolId != null && ToolType.forId(toolId) != null) {
        menu.setTool(toolId);
        layerPanels.add(menu.getCurrentPanel());
      }
    }
  };

  static {
    synchronyCalls.put("LayerListSettings.SELECTED_LAYER", new CallHandler() {
      @Override
      public void call(CallContext context, Object target, boolean delayed) {
        if (context.getStateModel(LayerListSettings.class).activeLayer == null) {
          topAtDeselection = new WeakReference<>(((UiStateMenu) target).getCurrentPanel());
        }
        context.post(0, target, openLayerTool);
      }
    });
  }

  @Override
  public Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  public Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @Override
  public CallHandler getInitCall() {
    return null;
  }
}
