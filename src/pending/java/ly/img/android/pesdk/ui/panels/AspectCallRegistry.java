/*
 * Static call table with one main-thread entry, the TransformSettings.ASPECT event mapped to an
 * AspectChangeCall, plus a separate AspectInitCall. The synchrony and worker maps get no entries
 * here. The getters return the shared static objects, so the table is the same for every instance.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import aspect.AspectChangeCall;
import aspect.AspectInitCall;
import events.CallRegistry;
import events.CallRegistry.CallHandler;

public final class AspectCallRegistry implements CallRegistry {
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
    public static final AspectInitCall initCall = new AspectInitCall(2);

    static {
        // The same event key is also registered in TransformCallRegistry, with a different handler
        // class.
        mainThreadCalls.put("TransformSettings.ASPECT", new AspectChangeCall(2));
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
