/*
 * Registers how an AudioCompositionPCMData instance reacts to named events. A static block fills
 * three handler maps, keyed by event name and split by the thread they run on, and sets one init
 * handler. The getters return those same static maps, so every caller shares them. Only the
 * synchronous map has an entry: a VideoCompositionSettings.VIDEO_REMOVED event routes to
 * PcmCacheEventCall index 0, which calls clearUnusedPcmCache2 and then clearUnusedPcmCache on the
 * target.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import java.util.HashMap;
import java.util.Map;

public class $AudioCompositionPCMData_EventAccessor implements events.CallRegistry {
    private static final HashMap<String, events.CallRegistry.CallHandler> synchronyCalls;
    private static final HashMap<String, events.CallRegistry.CallHandler> workerThreadCalls;
    private static final HashMap<String, events.CallRegistry.CallHandler> mainThreadCalls;
    private static events.CallRegistry.CallHandler initCall;

    static {
        synchronyCalls = new HashMap<>();
        // Index 0 selects the PcmCacheEventCall branch that calls back into this class. The same
        // handler class serves other target types under other indexes.
        synchronyCalls.put("VideoCompositionSettings.VIDEO_REMOVED", new ly.img.android.pesdk.backend.decoder.sound.PcmCacheEventCall(0));
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        initCall = new ly.img.android.pesdk.backend.decoder.sound.SwitchEventHandler(0);
    }


    /**
     * Clears the cache only when the context carries VIDEO_REMOVED. The registered handler reaches
     * the unconditional variant below instead.
     */
    private static void clearUnusedPcmCacheOnVideoRemoved(events.CallContext event, Object _me, boolean dirty) {
        AudioCompositionPCMData me = (AudioCompositionPCMData) _me;

        if (event.hasEvent("VideoCompositionSettings.VIDEO_REMOVED")) {
            me.clearUnusedPcmCache();
        }

    }
    /**
     * The cast is unchecked, so a target of any other type throws ClassCastException before the
     * cache is touched.
     */
    private static void clearUnusedPcmCache(events.CallContext event, Object _me, boolean dirty) {
        AudioCompositionPCMData me = (AudioCompositionPCMData) _me;

        me.clearUnusedPcmCache();

    }

    /**
     * Public entry that PcmCacheEventCall calls for index 0. It passes all three arguments through
     * unchanged.
     */
    public static void clearUnusedPcmCache2(events.CallContext event, Object _me, boolean dirty) {
        clearUnusedPcmCache(event, _me, dirty);
    }

    public static void clearUnusedPcmCacheIfVideoRemoved(events.CallContext event, Object _me, boolean dirty) {
        clearUnusedPcmCacheOnVideoRemoved(event, _me, dirty);
    }

    @Override
    public events.CallRegistry.CallHandler getInitCall() {
        return initCall;
    }

    @Override
    public Map<String, events.CallRegistry.CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, events.CallRegistry.CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, events.CallRegistry.CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
