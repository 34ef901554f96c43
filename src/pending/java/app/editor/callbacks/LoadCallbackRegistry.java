/*
 * Static tables for a CallRegistry with two synchronous entries. "EditorShowState.IS_READY" runs
 * ImageReadyCallback variant 0 and "LoadSettings.SOURCE" runs LoadSettingsBrushCallback variant 0,
 * and both pass the dispatcher's EditorShowState to LoadState.B. The main-thread and worker-thread
 * maps stay empty, and SourceInfoListener variant 0 is the init handler.
 */
package app.editor.callbacks;

import java.util.HashMap;
import java.util.Map;

import app.events.CallRegistry;
import app.events.CallRegistry.CallHandler;

/**
 * Maps event names to the callbacks that handle them.
 *
 * @see CallHandler
 */
public final class LoadCallbackRegistry implements CallRegistry {

    public static final HashMap<String, CallHandler> synchronyCalls;
    public static final HashMap<String, CallHandler> mainThreadCalls;
    public static final HashMap<String, CallHandler> workerThreadCalls;

    public static final SourceInfoListener initCall;

    static {
        synchronyCalls = new HashMap<>();
        synchronyCalls.put("EditorShowState.IS_READY", new ImageReadyCallback(0));
        // Keys are unique within a HashMap, so a second put with this name would replace this
        // handler instead of adding another.
        synchronyCalls.put("LoadSettings.SOURCE", new LoadSettingsBrushCallback(0));

        mainThreadCalls = new HashMap<>();

        workerThreadCalls = new HashMap<>();

        initCall = new SourceInfoListener(0);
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
        return initCall;
    }

}
