/*
 * Maps event names to handlers by the thread they run on: only the tool-stack change is handled,
 * on the main thread, and the same showPanels handler also serves as the init call. The maps are
 * static, so every instance hands out the same shared maps.
 */
package ly.img.android.pesdk.ui.widgets;

import java.util.HashMap;
import java.util.Map;

import events.CallContext;
import events.CallRegistry;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * ToolContainer's handlers: when it is registered, and on each change of the tool stack, it shows
 * the panels of the stack.
 */
public final class ToolContainerCallRegistry implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
  /**
   * Reads the current UiStateMenu from the call context and casts the target to ToolContainer, so
   * the target must be one. The delayed flag is not used.
   */
  public static final CallHandler showPanels = new CallHandler() {
    @Override
    public void call(CallContext context, Object target, boolean delayed) {
      ((ToolContainer) target).showPanels(context.getStateModel(UiStateMenu.class));
    }
  };

  static {
    mainThreadCalls.put(UiStateMenu.ACTION_TOOL_STACK_CHANGED, showPanels);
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
    return showPanels;
  }
}
