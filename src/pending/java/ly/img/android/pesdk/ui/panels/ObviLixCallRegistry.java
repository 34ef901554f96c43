/*
 * Static call table with one synchrony entry, for the ObviLixLayerSettings.CONFIG event, and a
 * separate init call; both are built with argument 2. The main-thread and worker maps receive no
 * entries here. The getters return the shared static objects themselves.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;
import events.CallRegistry.CallHandler;

public final class ObviLixCallRegistry implements CallRegistry {
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
    public static final ly.img.android.pesdk.backend.layer.y_2 initCall = new ly.img.android.pesdk.backend.layer.y_2(2);

    static {
        // This table's only entry goes in the synchrony map rather than the main-thread map.
        synchronyCalls.put("ObviLixLayerSettings.CONFIG", new ly.img.android.pesdk.backend.layer.x_2(2));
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
