/*
 * Event tables for a further listener, built the same way as TextLayerRegistry: one synchronous
 * handler for TransformSettings.HORIZONTAL_FLIP, one main-thread handler for
 * EditorShowState.TRANSFORMATION, an empty worker-thread map and an init handler. The getters
 * return these static maps themselves, so a change made through any of them is seen by every
 * instance.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;
import java.util.Map;

import eventcalls.CallRegistry;
import eventcalls.CallRegistry.CallHandler;

public final class TransformLayerRegistry implements CallRegistry {
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls;
    public static final HashMap<String, CallHandler> workerThreadCalls;
    public static final SpriteStateCallback initCall;

    static {
        synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", new SpriteTransformCallback(0));
        mainThreadCalls = new HashMap<>();
        // WorldTransformCall2 mode 0 casts its target to ObviLixStickerLayer. It passes the
        // current EditorShowState.
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", new WorldTransformCall2(0));
        // No worker-thread entries are registered, so this getter returns an empty map rather than
        // null.
        workerThreadCalls = new HashMap<>();
        initCall = new SpriteStateCallback(0);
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
