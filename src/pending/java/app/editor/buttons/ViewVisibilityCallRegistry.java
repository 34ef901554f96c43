/*
 * Registry of call handlers for VisibilityView, served through the CallRegistry getters. Only the
 * main-thread map gets entries: three tool-menu events added in the static block. The other two
 * maps stay empty here. visibilityListener is the callback that ViewVisibilityRegistration posts,
 * and getInitCall hands out initCall.
 */
package app.editor.buttons;

import java.util.HashMap;
import java.util.Map;

import app.editor.calls.CallRegistry;
import ly.img.android.pesdk.backend.decoder.sound.f_2;
import ly.img.android.pesdk.backend.decoder.sound.g_2;
import ly.img.android.pesdk.backend.operator.rox.c_2;
import ly.img.android.pesdk.backend.operator.rox.d_2;

public final class ViewVisibilityCallRegistry implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls =
      new HashMap<>();
  public static final ViewVisibilityUpdater visibilityListener = new ViewVisibilityUpdater();
  public static final d_2 initCall = new d_2(3);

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
    // Keys are event-name strings, and each key holds one handler, so putting the same key again
    // would replace it.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new f_2(4));

    mainThreadCalls.put(
        "UiStateMenu.LEAVE_AND_REVERT_TOOL", new g_2(3));

    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new c_2(3));
  }
}
