/*
 * A static registry for the filter item: one main-thread handler under the
 * FilterSettings.INTENSITY key, a StateChangeHandler as init call, and empty synchrony and
 * worker-thread maps. All are built once in the static block, and every getter returns those
 * shared mutable objects, so changes made through one instance show in all.
 */
package ly.img.android.pesdk.ui.viewholder;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.layer.StateChangeHandler;
import ly.img.android.pesdk.backend.layer.TextPanelCall;

public final class FilterCalls implements eventcalls.CallRegistry {
    public static final StateChangeHandler initCall;
    public static final HashMap<String, eventcalls.CallRegistry.CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, eventcalls.CallRegistry.CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, eventcalls.CallRegistry.CallHandler> workerThreadCalls;

    static {
        // Both this handler and the init call are built with the integer 3.
        mainThreadCalls.put("FilterSettings.INTENSITY", new TextPanelCall(3));
        workerThreadCalls = new HashMap<>();
        initCall = new StateChangeHandler(3);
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
