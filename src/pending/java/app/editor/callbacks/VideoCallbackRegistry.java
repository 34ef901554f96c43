/*
 * Static tables for the video CallRegistry. Seven synchronous entries map export, load and trim
 * events to handlers. Each handler is built with variant 0 except TrimStartCallback and the init
 * handler VideoInitCallback, which use variant 1. The main-thread and worker-thread maps stay
 * empty. Every getter returns the shared static map itself, so a change made through one caller is
 * seen by all.
 */
package app.editor.callbacks;

import java.util.HashMap;
import java.util.Map;

import app.events.CallRegistry;
import app.events.CallRegistry.CallHandler;
import app.video.TrimStartCallback;
import app.video.VideoInitCallback;

/**
 * Maps event names to the callbacks that handle them.
 *
 * @see CallHandler
 */
public final class VideoCallbackRegistry implements CallRegistry {

    public static final HashMap<String, CallHandler> synchronyCalls;
    public static final HashMap<String, CallHandler> mainThreadCalls;
    public static final HashMap<String, CallHandler> workerThreadCalls;
    public static final VideoInitCallback initCall;

    static {
        synchronyCalls = new HashMap<String, CallHandler>();
        // ExportStartCallback variant 0 calls VideoState.J, sets s, and sets o to 0 only if it is
        // nonzero.
        synchronyCalls.put("EditorSaveState.EXPORT_START", new ExportStartCallback(0));
        synchronyCalls.put("LoadSettings.SOURCE", new PresentationTimeResetCallback(0));
        synchronyCalls.put("LoadState.SOURCE_INFO", new SourceInfoCallback(0));
        // END_TIME, MAX_TIME and MIN_TIME, like SOURCE_INFO above, all run variant 0 branches that
        // call z on the VideoState.
        synchronyCalls.put("TrimSettings.END_TIME", new TrimEndCallback(0));
        synchronyCalls.put("TrimSettings.MAX_TIME", new TrimMaxCallback(0));
        synchronyCalls.put("TrimSettings.MIN_TIME", new TrimMinCallback(0));
        // The only synchronous entry built with variant 1.
        synchronyCalls.put("TrimSettings.START_TIME", new TrimStartCallback(1));

        mainThreadCalls = new HashMap<>();

        workerThreadCalls = new HashMap<>();

        initCall = new VideoInitCallback(1);
    }

    @Override
    public Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    public CallHandler getInitCall() {
        return initCall;
    }

}
