/*
 * Event tables for another listener: one synchronous entry for TransformSettings.HORIZONTAL_FLIP,
 * one main-thread entry for EditorShowState.TRANSFORMATION, an empty worker-thread map and an init
 * handler. The main-thread entry is TextPanelCall mode 0, which passes the current EditorShowState
 * to a SnapState.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;
import java.util.Map;

import eventcalls.CallRegistry;
import eventcalls.CallRegistry.CallHandler;

public final class TextLayerRegistry implements CallRegistry {
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls;
    public static final HashMap<String, CallHandler> workerThreadCalls;
    public static final StateChangeHandler initCall;

    static {
        synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", new SpriteMenuCallback(0));
        mainThreadCalls = new HashMap<>();
        // TextWorldTransformTask performs the same SnapState update, wrapped as a runnable task.
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", new TextPanelCall(0));
        workerThreadCalls = new HashMap<>();
        initCall = new StateChangeHandler(0);
    }

    @Override
    public final Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public final Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public final Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    public final CallHandler getInitCall() {
        return initCall;
    }
}
