/*
 * Static event table for AnimatedUiLayer focus handling, with three maps from event name to
 * handler plus one init handler. LayerTransformCall kind 0 applies the transformation
 * synchronously. The four FocusSettings events run on the main thread, and the worker-thread map
 * stays empty. FocusInitCall kind 0 covers the same events at init by checking which of them the
 * call state holds.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

public final class FocusCallSet implements CallRegistry {
    public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls;
    public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls;
    public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls;
    public static final FocusInitCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        synchronyCalls.put("EditorShowState.TRANSFORMATION", new LayerTransformCall(0));
        mainThreadCalls = new HashMap<>();
        mainThreadCalls.put("FocusSettings.GRADIENT_RADIUS", new GradientRadiusCall(0));
        mainThreadCalls.put("FocusSettings.INTENSITY", new IntensityCall(0));
        mainThreadCalls.put("FocusSettings.MODE", new FocusModeCall(0));
        mainThreadCalls.put("FocusSettings.POSITION", new FocusPositionCall(0));
        workerThreadCalls = new HashMap<>();
        initCall = new FocusInitCall(0);
    }

@Override
     public final Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
        // This returns the shared static map itself rather than a copy, so a change made through
        // it reaches every user of this class.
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
