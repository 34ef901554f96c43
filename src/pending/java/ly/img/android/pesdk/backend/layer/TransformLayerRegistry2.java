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

public final class TransformLayerRegistry2 implements CallRegistry {

    /**
     * Assigned once in the static block below; TransformSettingsHandler kind 0 checks
     * transformation, aspect and rotation changes together.
     */
    public final static TransformSettingsHandler initCall;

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
        // Transformation changes are handled synchronously with the state update.
        synchronyCalls.put("EditorShowState.TRANSFORMATION", new WatermarkCall(0));
    }

    /**
     * All Callbacks in this map, invoks on the Preview/Main thread<br>
     * Key is the name of the event
     */
    public final static HashMap<String,CallHandler> mainThreadCalls = new HashMap<>();
    static {
        // Aspect changes go to updateTransform, and rotation changes (WatermarkUpdateHandler kind
        // 0) to postInvalidateUi, both on the main thread.
        mainThreadCalls.put("TransformSettings.ASPECT", new TransformOverlayHandler(0));
        mainThreadCalls.put("TransformSettings.ROTATION", new WatermarkUpdateHandler(0));
    }

    /**
     * All Callbacks in this map, invoks on the Worker thread<br>
     * Key is the name of the event
     */
    public final static HashMap<String,CallHandler> workerThreadCalls = new HashMap<>();

    static {
        // The final field must be assigned exactly once, which happens during class
        // initialization.
        initCall = new TransformSettingsHandler(0);
    }

    /**
     * These getters return the shared static maps themselves, so changes made through them affect
     * every registry instance.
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
