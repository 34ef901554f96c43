package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;

/**
 * Layer Call Registry<br>
 * to register Callbacks for the events of a Layer.
 * <p>
 * There are Callbacks for Worker, Preview/Main and Synchron Thread:
 * <br>{@link #getWorkerThreadCalls()}
 * <br>{@link #getMainThreadCalls()}
 * <br>{@link #getSynchronyCalls()}
 */

public final class OverlayLayerRegistry implements CallRegistry {

    /**
     * Assigned once in the static block below; SpriteDurationHandler kind 0 checks all five
     * overlay events.
     */
    public final static SpriteDurationHandler initCall;

    @Override
    public CallHandler getInitCall() {
        return initCall;
    }

    /**
     * All Callbacks in this map, invoks synchron to State Updates<br>
     * Key is the name of the event
     */
    public final static HashMap<String,CallHandler> synchronyCalls = new HashMap<>();

    static {
        // Each event uses kind 0 of a different handler. EXPORT_DONE, BACKDROP and STATE_REVERTED
        // clear overlayLoaded before render, while BLEND_MODE and INTENSITY only render.
        synchronyCalls.put("EditorSaveState.EXPORT_DONE", new StateUpdateHandler(0));
        synchronyCalls.put("OverlaySettings.BACKDROP", new SharpnessUpdateHandler(0));
        synchronyCalls.put("OverlaySettings.BLEND_MODE", new SharpnessPanelHandler(0));
        synchronyCalls.put("OverlaySettings.INTENSITY", new StickerPanelHandler(0));
        synchronyCalls.put("OverlaySettings.STATE_REVERTED", new VideoCompositionHandler(0));
    }

    /**
     * All Callbacks in this map, invoks on the Preview/Main thread<br>
     * Key is the name of the event
     */
    public final static HashMap<String,CallHandler> mainThreadCalls = new HashMap<>();

    /**
     * All Callbacks in this map, invoks on the Worker thread<br>
     * Key is the name of the event
     */
    public final static HashMap<String,CallHandler> workerThreadCalls = new HashMap<>();

    static {
        // The final field must be assigned exactly once, which happens during class
        // initialization.
        initCall = new SpriteDurationHandler(0);
    }

    /**
     * The main and worker maps stay empty, so every overlay event is handled synchronously.
     */
    @Override
    public Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

}
