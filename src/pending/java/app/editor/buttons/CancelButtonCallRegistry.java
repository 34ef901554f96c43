/*
 * Registry of call handlers for the cancel button, served through the CallRegistry getters. The
 * static block creates the three maps and stores them in the final fields. It then creates the
 * visibility listener, puts three tool-menu events into the main-thread map only, and builds the
 * init handler last. The getters hand out these shared static maps, so the synchrony and
 * worker-thread maps are empty unless other code fills them.
 */
package app.editor.buttons;

import java.util.HashMap;
import java.util.Map;

import app.editor.calls.CallRegistry;
import ly.img.android.pesdk.backend.decoder.sound.a_2;
import ly.img.android.pesdk.backend.decoder.sound.b_2;
import ly.img.android.pesdk.backend.decoder.sound.c_2;
import ly.img.android.pesdk.backend.decoder.sound.d_2;

public final class CancelButtonCallRegistry implements CallRegistry {

  public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls;
  public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls;
  public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls;
  public static final CancelButtonVisibilityUpdater visibilityListener;
  public static final d_2 initCall;

  @Override
  public CallHandler getInitCall() {
    return initCall;
  }

  @Override
  public Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  public Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  static {
    // Each final static field is declared without a value, so the language requires this block to
    // assign it exactly once; the locals are filled after that assignment.
    HashMap<String, CallRegistry.CallHandler> synchrony = new HashMap<>();
    synchronyCalls = synchrony;
    HashMap<String, CallRegistry.CallHandler> mainThread = new HashMap<>();
    mainThreadCalls = mainThread;
    HashMap<String, CallRegistry.CallHandler> workerThread = new HashMap<>();
    workerThreadCalls = workerThread;
    visibilityListener = new CancelButtonVisibilityUpdater();
    mainThread.put(
        "UiStateMenu.ENTER_TOOL",
        new a_2(
            4));

    mainThread.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new b_2(4));

    mainThread.put("UiStateMenu.LEAVE_TOOL", new c_2(4));

    initCall = new d_2(3);
  }
}
