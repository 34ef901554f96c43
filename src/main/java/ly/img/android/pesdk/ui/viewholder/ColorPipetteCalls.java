/*
 * Holds a static set of handlers for the colour item: two main-thread handlers keyed by state
 * event, an init handler, and empty synchrony and worker-thread maps. The static block builds all
 * of them once at class load, and the four overrides only return those static fields.
 */
package ly.img.android.pesdk.ui.viewholder;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * The colour item's (ColorViewHolder's) handlers, keyed by "ClassName.EVENT" strings. Every
 * instance returns the same mutable maps.
 */
public final class ColorPipetteCalls implements CallRegistry {
    public static final ColorViewHolderCall initCall;
    public static final HashMap<String, CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
    /**
     * Left empty here, so getSynchronyCalls yields an empty map unless other code puts entries
     * into it.
     */
    public static final HashMap<String, CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallRegistry.CallHandler> workerThreadCalls;

    static {
        // Each event key gets its own ColorViewHolderCall, told apart only by the integer given to
        // its constructor.
        mainThreadCalls.put("ColorPipetteState.POSITION", new ColorViewHolderCall(0));
        mainThreadCalls.put("ColorPipetteState.SMOOTH_COLOR", new ColorViewHolderCall(1));
        workerThreadCalls = new HashMap<>();
        initCall = new ColorViewHolderCall(2);
    }

    @Override
    public final CallRegistry.CallHandler getInitCall() {
        return initCall;
    }

    @Override
    public final Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public final Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public final Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
