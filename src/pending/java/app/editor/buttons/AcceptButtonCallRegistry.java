/*
 * Registry of call handlers for AcceptButton, served through the CallRegistry getters. Three
 * static maps key handlers by event-name strings, and the static block fills only the main-thread
 * map. The synchrony and worker-thread maps therefore stay empty here. Each getter returns the
 * shared static map itself, so a change made through one instance shows in every instance.
 * acceptListener is the callback that AcceptButtonRegistration posts with the button.
 */
package app.editor.buttons;

import java.util.HashMap;
import java.util.Map;

import app.editor.calls.CallRegistry;
import app.editor.callbacks.SourceInfoCallback;
import app.editor.callbacks.TrimEndCallback;
import app.editor.callbacks.TrimMaxCallback;
import app.editor.callbacks.TrimMinCallback;
import handlers.InitCallHandler;

public final class AcceptButtonCallRegistry implements CallRegistry {
  public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
  public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls =
      new HashMap<>();
  public static final AcceptButtonUpdater acceptListener = new AcceptButtonUpdater();
  public static final InitCallHandler initCall = new InitCallHandler(3);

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
    // Each key holds one handler, so putting the same event string again replaces the earlier
    // handler.
    mainThreadCalls.put("LoadState.SOURCE_INFO", new SourceInfoCallback(2));
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new TrimEndCallback(2));

    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new TrimMaxCallback(2));

    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new TrimMinCallback(2));
  }
}
