/*
 * Static call table for the transform panel. The aspect and horizontal flip event names map to
 * their handlers in the main-thread map, while the synchrony and worker maps receive no entries
 * here. The getters hand out the static maps and the init call themselves, so every instance, and
 * any caller that edits a map, shares one table.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import callbacks.HorizontalFlipCall;
import callbacks.TransformAspectCall;
import callbacks.TransformInitCall;
import events.CallRegistry;
import events.CallRegistry.CallHandler;

public final class TransformCallRegistry implements CallRegistry {
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
    /**
     * The init call and both event handlers are all built with argument 1.
     */
    public static final TransformInitCall initCall = new TransformInitCall(1);

    static {
        mainThreadCalls.put("TransformSettings.ASPECT", new TransformAspectCall(1));
        mainThreadCalls.put("TransformSettings.HORIZONTAL_FLIP", new HorizontalFlipCall(1));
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
