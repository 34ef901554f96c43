package activity;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;
import ly.img.android.pesdk.backend.operator.rox.ActionDispatcher;
import ly.img.android.pesdk.backend.operator.rox.HideToolListener;
import ly.img.android.pesdk.backend.operator.rox.ShowToolListener;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The editor activity's handlers: the close request (confirmed first when there are changes), and
 * accept and cancel in a tool, which leave it keeping or reverting its changes, and save at the start
 * tool, which queues the export once the composition is valid.
 */
public final class EditorActivityCalls implements CallRegistry {
  public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();

  static {
    synchronyCalls.put("UiStateMenu.SAVE_CLICKED", (context, target, delayed) -> {
      EditorActivity activity = (EditorActivity) target;
      if (EditorActivity.validateComposition(activity)) {
        activity.setRequestedOrientation(14);
        ThreadUtils.getWorker().addTask(activity.getExportTask());
      }
    });
    mainThreadCalls.put(UiStateMenu.ACTION_CLOSE_CLICKED, new ActionDispatcher(1));
    mainThreadCalls.put("UiStateMenu.ACCEPT_CLICKED", new HideToolListener(1));
    mainThreadCalls.put("UiStateMenu.CANCEL_CLICKED", new ShowToolListener(1));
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
