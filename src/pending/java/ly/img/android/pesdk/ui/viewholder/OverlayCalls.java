/*
 * A static registry for the overlay item: one main-thread WatermarkCall under
 * OverlaySettings.INTENSITY, a TransformOverlayHandler as init call, and empty synchrony and
 * worker-thread maps. All are built once in the static block and shared by every instance through
 * the getters.
 */
package ly.img.android.pesdk.ui.viewholder;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.layer.TransformOverlayHandler;
import ly.img.android.pesdk.backend.layer.WatermarkCall;

public final class OverlayCalls implements eventcalls.CallRegistry {
    public static final TransformOverlayHandler initCall;
    public static final HashMap<String, eventcalls.CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, eventcalls.CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, eventcalls.CallRegistry.CallHandler> workerThreadCalls;

    static {
        // Both this handler and the init call are built with the integer 3.
        mainThreadCalls.put("OverlaySettings.INTENSITY", new WatermarkCall(3));
        workerThreadCalls = new HashMap<>();
        initCall = new TransformOverlayHandler(3);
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
