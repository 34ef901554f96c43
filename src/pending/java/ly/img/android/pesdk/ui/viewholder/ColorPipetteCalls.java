package ly.img.android.pesdk.ui.viewholder;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.layer.SpriteMenuCallback;
import ly.img.android.pesdk.backend.layer.SpriteStateCallback;
import ly.img.android.pesdk.backend.layer.WorldTransformCall2;

/**
 * Static registry of handlers keyed by "ClassName.EVENT" strings. Every instance returns the same
 * mutable maps.
 */
public final class ColorPipetteCalls implements eventcalls.CallRegistry {
    public static final SpriteMenuCallback initCall;
    public static final HashMap<String, eventcalls.CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, eventcalls.CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, eventcalls.CallRegistry.CallHandler> workerThreadCalls;

    static {
        // Only main-thread handlers are registered; the synchrony and worker maps stay empty.
        mainThreadCalls.put("ColorPipetteState.POSITION", new WorldTransformCall2(3));
        mainThreadCalls.put("ColorPipetteState.SMOOTH_COLOR", new SpriteStateCallback(3));
        workerThreadCalls = new HashMap<>();
        initCall = new SpriteMenuCallback(3);
    }

    @Override
    public final eventcalls.CallRegistry.CallHandler getInitCall() {
        return initCall;
    }

    @Override
    public final Map<String, eventcalls.CallRegistry.CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public final Map<String, eventcalls.CallRegistry.CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public final Map<String, eventcalls.CallRegistry.CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
