/*
 * Static call table for the sticker option panel. Event name strings map to
 * StickerOptionToolPanelCall handlers: two events go in the synchrony map and the rest in the
 * main-thread map, while the worker map gets no entries here. The getters return the static maps
 * and the init call themselves, so every instance shares one table.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;
import events.CallRegistry.CallHandler;

public final class LayerCallRegistry implements CallRegistry {
    /**
     * One shared instance, read by StickerOptionLayerListTask and posted there together with the
     * panel.
     */
    public static final StickerOptionVisibilityListener firstSharedCall = new StickerOptionVisibilityListener();
    public static final PanelSaveStateListener secondSharedCall = new PanelSaveStateListener();
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
    /**
     * The init handler takes argument 9, which no event entry below uses.
     */
    public static final StickerOptionToolPanelCall initCall = new StickerOptionToolPanelCall(9);

    static {
        // Layer touch end and layer reselection both use argument 0, and they sit in the synchrony
        // map rather than the main-thread one.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new StickerOptionToolPanelCall(0));
        synchronyCalls.put("LayerListSettings.RESELECTED_LAYER", new StickerOptionToolPanelCall(0));
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", new StickerOptionToolPanelCall(1));
        // Redo and undo share argument 2. Likewise, the two background-removal support events
        // share 3, the two sprite color events share 6, and layer list and selected layer share 7.
        mainThreadCalls.put("HistoryState.REDO", new StickerOptionToolPanelCall(2));
        mainThreadCalls.put("HistoryState.UNDO", new StickerOptionToolPanelCall(2));
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED", new StickerOptionToolPanelCall(3));
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED", new StickerOptionToolPanelCall(3));
        mainThreadCalls.put("ImageStickerLayerSettings.CONFIG", new StickerOptionToolPanelCall(5));
        mainThreadCalls.put("ImageStickerLayerSettings.REMOVE_BACKGROUND", new StickerOptionToolPanelCall(4));
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR", new StickerOptionToolPanelCall(6));
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR", new StickerOptionToolPanelCall(6));
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", new StickerOptionToolPanelCall(7));
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new StickerOptionToolPanelCall(7));
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new StickerOptionToolPanelCall(8));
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
