/*
 * Registry of call handlers for TextButton, served through the CallRegistry getters. The static
 * block puts four event keys into the main-thread map; the synchrony and worker-thread maps start
 * empty. The getters return the shared static maps. textListener is posted both by
 * TextButtonRegistration and by the LEAVE_TOOL handler.
 */
package app.editor.buttons;

import java.util.HashMap;
import java.util.Map;

import app.editor.calls.CallRegistry;
import handlers.SourceInfoCallHandler;
import initializers.InitHandler;
import ly.img.android.pesdk.ui.panels.t_2;
import ly.img.android.pesdk.ui.panels.u_2;

public final class TextButtonCallRegistry implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls =
      new HashMap<>();
  public static final TextButtonUpdater textListener = new TextButtonUpdater();
  public static final InitHandler initCall = new InitHandler(2);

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
    mainThreadCalls.put("LoadState.SOURCE_INFO", new SourceInfoCallHandler(1));
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new t_2(1));

    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new u_2(1));

    // On leaving a tool, TextButtonUpdateCall posts the button again with textListener, so the
    // same callback handles both registration and this event.
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new TextButtonUpdateCall());
  }
}
