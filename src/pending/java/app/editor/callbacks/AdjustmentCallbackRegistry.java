/*
 * Static handler tables read through the CallRegistry getters. The synchronous map has one entry,
 * "TransformSettings.ASPECT", handled by BasicComponent variant 0, while the main-thread and
 * worker-thread maps stay empty and LayerUpdateListener variant 0 is the init handler. The maps
 * are built once in the static initializer, and each getter returns that same shared map, not a
 * copy.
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
public final class AdjustmentCallbackRegistry implements CallRegistry {

    public static final HashMap<String, CallHandler> synchronyCalls;
    public static final HashMap<String, CallHandler> mainThreadCalls;
    public static final HashMap<String, CallHandler> workerThreadCalls;

    public static final LayerUpdateListener initCall;

    static {
        synchronyCalls = new HashMap<>();
        // BasicComponent variant 0 casts the target to FrameSettings and calls U with the
        // dispatcher's current TransformSettings and AssetConfig.
        synchronyCalls.put("TransformSettings.ASPECT", new BasicComponent(0));

        mainThreadCalls = new HashMap<>();

        workerThreadCalls = new HashMap<>();

        initCall = new LayerUpdateListener(0);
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
