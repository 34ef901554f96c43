/*
 * Static handler tables for one CallRegistry. The main-thread map holds the single entry
 * "EditorShowState.IMAGE_RECT", handled by LayerListCallback variant 0, while the synchronous and
 * worker-thread maps stay empty. BackgroundColorListener variant 0 is the init handler. The maps
 * are created once when the class initializes, and the getters return those same instances.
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
public final class EditorShowCallbackRegistry implements CallRegistry {

    public static final HashMap<String, CallHandler> synchronyCalls;
    public static final HashMap<String, CallHandler> mainThreadCalls;
    public static final HashMap<String, CallHandler> workerThreadCalls;

    public static final BackgroundColorListener initCall;

    static {
        synchronyCalls = new HashMap<>();

        mainThreadCalls = new HashMap<>();
        // LayerListCallback variant 0 looks up the current EditorShowState and passes it to
        // LayerListSettings.O. LayerListUpdateTask does the same work from its run method.
        mainThreadCalls.put("EditorShowState.IMAGE_RECT", new LayerListCallback(0));

        workerThreadCalls = new HashMap<>();

        initCall = new BackgroundColorListener(0);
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
