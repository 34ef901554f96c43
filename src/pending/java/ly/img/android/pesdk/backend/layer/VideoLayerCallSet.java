package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * Registry for sticker layers. Only the transformation is handled, on the main thread, by
 * ObviLixCall kind 0. The initial call, VideoFrameCall kind 0, posts the same update to the
 * main thread.
 */
public final class VideoLayerCallSet implements CallRegistry {
    public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls;
    public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls;
    public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls;
    public static final VideoFrameCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        mainThreadCalls = new HashMap<>();
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", new ObviLixCall(0));
        workerThreadCalls = new HashMap<>();
        initCall = new VideoFrameCall(0);
    }

@Override
     public final Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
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
