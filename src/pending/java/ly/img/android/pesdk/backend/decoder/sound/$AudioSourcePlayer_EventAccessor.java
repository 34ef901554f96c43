/*
 * Wires AudioSourcePlayer to editor lifecycle and mute events. The static block maps the PAUSE,
 * RESUME and SHUTDOWN show-state events and the TrimSettings mute event to handler objects, each
 * built with index 0. Each handler's dispatch sends index 0 to one of the public handle methods
 * here, which forwards to a private method. That method casts the target and calls onAppPause,
 * onAppResume, onAppStop or onMuteChange. The init handler takes the same route to handleEmpty.
 * The worker-thread and main-thread maps stay empty, so all four events are registered only in the
 * synchronous map.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import java.util.HashMap;
import java.util.Map;

public class $AudioSourcePlayer_EventAccessor implements events.CallRegistry {
    private static final HashMap<String, events.CallRegistry.CallHandler> synchronyCalls;
    private static final HashMap<String, events.CallRegistry.CallHandler> workerThreadCalls;
    private static final HashMap<String, events.CallRegistry.CallHandler> mainThreadCalls;
    private static events.CallRegistry.CallHandler initCall;

    static {
        synchronyCalls = new HashMap<>();
        // Each handler class picks its behaviour from its index, and index 0 is the branch that
        // calls back into this accessor.
        synchronyCalls.put("EditorShowState.PAUSE", new ly.img.android.pesdk.backend.decoder.sound.PauseEventCall(0));
        synchronyCalls.put("EditorShowState.RESUME", new ly.img.android.pesdk.backend.decoder.sound.ResumeEventCall(0));
        // SHUTDOWN goes to StopEventCall, whose index 0 ends in onAppStop; there is no separate
        // shutdown method.
        synchronyCalls.put("EditorShowState.SHUTDOWN", new ly.img.android.pesdk.backend.decoder.sound.StopEventCall(0));
        synchronyCalls.put("TrimSettings.MUTE_STATE", new ly.img.android.pesdk.backend.decoder.sound.MuteEventCall(0));
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        // InitEventCall index 0 reaches handleEmpty, so initialization does no work on the player
        // beyond the cast.
        initCall = new ly.img.android.pesdk.backend.decoder.sound.InitEventCall(0);
    }


    /**
     * The cast throws ClassCastException if the registered target is not an AudioSourcePlayer.
     */
    private static void pauseAudioPlayer(events.CallContext event, Object _me, boolean dirty) {

        AudioSourcePlayer me = (AudioSourcePlayer) _me;
        me.onAppPause();
    }

    private static void resumeAudioPlayer(events.CallContext event, Object _me, boolean dirty) {

        AudioSourcePlayer me = (AudioSourcePlayer) _me;
        me.onAppResume();
    }
    private static void stopAudioPlayer(events.CallContext event, Object _me, boolean dirty) {

        AudioSourcePlayer me = (AudioSourcePlayer) _me;

        me.onAppStop();
    }

    private static void applyMuteChange(events.CallContext event, Object _me, boolean dirty) {

        AudioSourcePlayer me = (AudioSourcePlayer) _me;
        me.onMuteChange();
    }

    private static void emptyAction(events.CallContext event, Object _me, boolean dirty) {
        // Nothing to initialize; only the target type is checked.
        AudioSourcePlayer me = (AudioSourcePlayer) _me;

    }

    /**
     * The public handle methods are what the handler classes call. The player methods they reach
     * receive neither the event context nor the dirty flag.
     */
    public static void handleAppStop(events.CallContext event, Object _me, boolean dirty) {
        stopAudioPlayer(event, _me, dirty);
    }

    public static void handleMuteChange(events.CallContext event, Object _me, boolean dirty) {
        applyMuteChange(event, _me, dirty);
    }

    public static void handleAppPause(events.CallContext event, Object _me, boolean dirty) {
        pauseAudioPlayer(event, _me, dirty);
    }

    public static void handleAppResume(events.CallContext event, Object _me, boolean dirty) {
        resumeAudioPlayer(event, _me, dirty);
    }

    public static void handleEmpty(events.CallContext event, Object _me, boolean dirty) {
        emptyAction(event, _me, dirty);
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
