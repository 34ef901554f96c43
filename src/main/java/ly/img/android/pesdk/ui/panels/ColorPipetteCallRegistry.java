/*
 * Static call table for the color pipette. One event name is mapped to a handler in the
 * main-thread map, the synchrony and worker maps get no entries here, and an init call is kept
 * apart from the maps. Each getter returns the shared static object itself, so every instance sees
 * the same table, and a change made through one caller is seen by all.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import callbacks.PipetteColorCall;
import callbacks.PipetteInitCall;
import events.CallRegistry;
import events.CallRegistry.CallHandler;

public final class ColorPipetteCallRegistry implements CallRegistry {
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
    /**
     * The init call and the COLOR handler are both built with argument 2.
     */
    public static final PipetteInitCall initCall = new PipetteInitCall(2);

    static {
        mainThreadCalls.put("ColorPipetteState.COLOR", new PipetteColorCall(2));
    }

    @Override
    public final Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    public final CallHandler getInitCall() {
        return initCall;
    }

    @Override
    public final Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public final Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }
}
