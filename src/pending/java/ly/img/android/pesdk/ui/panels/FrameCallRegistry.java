/*
 * Static call table for the frame option panel. Seven event names map to their handlers in the
 * main-thread map: frame config, history creation, undo, redo, layer list, layer selection and
 * tool stack changes. The synchrony and worker maps are left empty here. A single
 * FrameOptionVisibilityCallback is kept in a public static field so that FrameOptionLayerListTask
 * can post that one shared instance. The getters return the static objects themselves.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import callbacks.FrameConfigCall;
import callbacks.FrameHistoryCreatedCall;
import callbacks.FrameInitCall;
import callbacks.FrameLayerListCall;
import callbacks.FrameRedoCall;
import callbacks.FrameSelectedLayerCall;
import callbacks.FrameToolStackCall;
import callbacks.FrameUndoCall;
import events.CallRegistry;
import events.CallRegistry.CallHandler;

public final class FrameCallRegistry implements CallRegistry {
    /**
     * The callback has no fields, so one shared instance can serve every posted panel.
     */
    public static final FrameOptionVisibilityCallback visibilityCallback = new FrameOptionVisibilityCallback();
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
    public static final FrameInitCall initCall = new FrameInitCall(1);

    static {
        mainThreadCalls.put("FrameSettings.FRAME_CONFIG", new FrameConfigCall(1));
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", new FrameHistoryCreatedCall(1));
        mainThreadCalls.put("HistoryState.REDO", new FrameRedoCall(1));
        // Undo and redo get separate handler classes here, unlike LayerCallRegistry, where both
        // use one argument value.
        mainThreadCalls.put("HistoryState.UNDO", new FrameUndoCall(1));
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", new FrameLayerListCall(1));
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new FrameSelectedLayerCall(1));
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new FrameToolStackCall(1));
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
