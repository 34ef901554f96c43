/*
 * Holds the event tables for one listener: a synchronous map from event name to handler, empty
 * main-thread and worker-thread maps, and an init handler. Every synchronous entry uses mode 0 of
 * a handler class whose mode 0 acts on a FrameLayer, either re-rendering it or reloading its
 * frame, or doing both in the case of TransformSettings.CROP_RECT. The init handler,
 * StickerScreenCall mode 0, checks these same event names itself.
 */
package ly.img.android.pesdk.backend.layer;

import java.util.HashMap;
import java.util.Map;

import eventcalls.CallRegistry;
import eventcalls.CallRegistry.CallHandler;

public final class StickerLayerRegistry implements CallRegistry {
    /**
     * The static block below fills this map, and it runs after this initializer because the field
     * is declared first. The getters hand out this shared map itself.
     */
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls;
    public static final HashMap<String, CallHandler> workerThreadCalls;
    public static final StickerScreenCall initCall;

    static {
        synchronyCalls.put("EditorSaveState.EXPORT_DONE", new StickerLayerCall(0));
        synchronyCalls.put("FrameSettings.FRAME_CONFIG", new StickerPanelCall(0));
        synchronyCalls.put("FrameSettings.FRAME_OPACITY", new StickerSettingsCall(0));
        synchronyCalls.put("FrameSettings.FRAME_SCALE", new LayerCombineCall(0));
        synchronyCalls.put("TransformSettings.ASPECT", new LayerDirtyCall(0));
        synchronyCalls.put("TransformSettings.CROP_RECT", new LoadCall(0));
        synchronyCalls.put("TransformSettings.CROP_RECT_TRANSLATE", new StickerStateCall(0));
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        initCall = new StickerScreenCall(0);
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
