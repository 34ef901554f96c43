/*
 * Maps event-key strings to handler objects in static tables, split by how each call is
 * dispatched, plus one init handler. The static initializer fills the maps once when the class
 * loads. Every getter returns the same shared static object, so all instances of this registry
 * expose identical tables.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import app.editor.callbacks.BackgroundColorListener;
import app.editor.callbacks.ImageReadyCallback;
import app.editor.callbacks.LayerListCallback;
import app.editor.callbacks.LoadSettingsBrushCallback;
import app.editor.callbacks.LoadSourceCallback;
import app.editor.callbacks.SmartStickerBrushCallback;
import app.editor.callbacks.SmartStickerCallback;
import app.editor.callbacks.SourceInfoListener;
import events.CallRegistry;
import events.CallRegistry.CallHandler;

/**
 * Editor handler table: one synchronous key for the end of a layer touch, six main-thread keys,
 * and no worker-thread keys.
 */
public final class EditorCallRegistry implements CallRegistry {
    public static final BrushSaveStateListener syncCallback = new BrushSaveStateListener();
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
    /**
     * Nothing is ever put here, so getWorkerThreadCalls always returns an empty map.
     */
    public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
    /**
     * Returned by getInitCall. Its constructor argument 2 matches the one passed to every table
     * handler.
     */
    public static final SmartStickerBrushCallback initCall = new SmartStickerBrushCallback(2);

    static {
        // This is the only synchronous entry here, while every other event is handled on the main
        // thread.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new LoadSourceCallback(2));
        // Keys take the form "StateClass.EVENT", and each maps to exactly one handler.
        mainThreadCalls.put("BrushSettings.COLOR", new LayerListCallback(2));
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", new BackgroundColorListener(2));
        mainThreadCalls.put("HistoryState.REDO", new ImageReadyCallback(2));
        mainThreadCalls.put("HistoryState.UNDO", new LoadSettingsBrushCallback(2));
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", new SourceInfoListener(2));
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new SmartStickerCallback(2));
    }

    @Override
    public final Map<String, CallHandler> getSynchronyCalls() {
        // Hands back the live static map rather than a copy, so a caller that modifies it changes
        // it for every instance.
        return synchronyCalls;
    }

    @Override
    public final Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public final CallHandler getInitCall() {
        return initCall;
    }

    @Override
    public final Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
