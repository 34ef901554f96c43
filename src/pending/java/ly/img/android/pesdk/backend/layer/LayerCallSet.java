/*
 * Static event table for BrushLayer. CancelLayerEventCall kind 0 handles the canceled-layer event
 * synchronously, and WorldTransformCall kind 0 handles the transformation on the main thread. The
 * worker-thread map stays empty. LayerInitCall kind 0, the init handler, checks the call state for
 * both events and handles each the same way, except that it posts the transformation to the main
 * thread.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class LayerCallSet implements CallRegistry {
    public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls;
    public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls;
    public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls;
    public static final LayerInitCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        synchronyCalls.put("EditorShowState.CANCELED_LAYER_EVENT", new CancelLayerEventCall(0));
        mainThreadCalls = new HashMap<>();
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", new WorldTransformCall(0));
        workerThreadCalls = new HashMap<>();
        initCall = new LayerInitCall(0);
    }

@Override
     public final Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
        // This returns the static map itself, shared by every instance, so an entry changed by a
        // caller changes it for all of them.
        return synchronyCalls;
    }

@Override
     public final Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

@Override
     public final Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

@Override
     public final CallRegistry.CallHandler getInitCall() {
        return initCall;
    }
}
