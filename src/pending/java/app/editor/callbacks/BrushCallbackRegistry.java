/*
 * Static handler tables for one CallRegistry. Its only keyed entry runs HistoryResetCallback
 * variant 0 on the main thread for "LoadSettings.SOURCE", which resets the target HistoryState and
 * calls e with "HistoryState.HISTORY_CREATED". The synchronous and worker-thread maps stay empty,
 * and LoadSourceCallback variant 0 is the init handler.
 */
package app.editor.callbacks;

import java.util.HashMap;
import java.util.Map;

import app.events.CallRegistry;
import app.events.CallRegistry.CallHandler;

public final class BrushCallbackRegistry implements CallRegistry {
    public static final HashMap<String, CallHandler> synchronyCalls;
    public static final HashMap<String, CallHandler> mainThreadCalls;
    public static final HashMap<String, CallHandler> workerThreadCalls;

    public static final LoadSourceCallback initCall;

    static {
        synchronyCalls = new HashMap<>();

        mainThreadCalls = new HashMap<>();
        // The init handler, LoadSourceCallback variant 0, posts the same reset through
        // HistoryResetTask, but only when this source has changed.
        mainThreadCalls.put("LoadSettings.SOURCE", new HistoryResetCallback(0));

        workerThreadCalls = new HashMap<>();

        initCall = new LoadSourceCallback(0);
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
