package ly.img.android.pesdk.ui.panels;

import java.util.HashMap;
import java.util.Map;

import events.CallRegistry;
import events.CallRegistry.CallHandler;

/**
 * Layer handler table: two synchronous keys, twelve main-thread keys, and no worker-thread keys.
 */
public final class LayerCallRegistry implements CallRegistry {
    /**
     * Shared static handler instances. StickerOptionLayerListTask posts firstSharedCall.
     */
    public static final g0_2 firstSharedCall = new g0_2();
    public static final h0_2 secondSharedCall = new h0_2();
    public static final HashMap<String, CallHandler> synchronyCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, CallHandler> workerThreadCalls = new HashMap<>();
    public static final ly.img.android.pesdk.backend.layer.m_2 initCall = new ly.img.android.pesdk.backend.layer.m_2(2);

    static {
        // The end of a layer touch and re-selection are handled synchronously, while every other
        // layer event goes to the main thread.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new ly.img.android.pesdk.backend.layer.o_2(2));
        synchronyCalls.put("LayerListSettings.RESELECTED_LAYER", new ly.img.android.pesdk.backend.layer.p_2(2));
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", new ly.img.android.pesdk.backend.layer.q(2));
        mainThreadCalls.put("HistoryState.REDO", new ly.img.android.pesdk.backend.layer.r(2));
        mainThreadCalls.put("HistoryState.UNDO", new ly.img.android.pesdk.backend.layer.t_2(2));
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED", new ly.img.android.pesdk.backend.layer.u_2(2));
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED", new ly.img.android.pesdk.backend.layer.v_2(2));
        // Unlike the other handlers here, this one is constructed with 1 instead of 2.
        mainThreadCalls.put("ImageStickerLayerSettings.CONFIG", new ly.img.android.pesdk.backend.layer.w(1));
        mainThreadCalls.put("ImageStickerLayerSettings.REMOVE_BACKGROUND", new ly.img.android.pesdk.backend.layer.c_2(2));
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR", new ly.img.android.pesdk.backend.layer.d_2(2));
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR", new ly.img.android.pesdk.backend.layer.e_2(2));
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", new ly.img.android.pesdk.backend.layer.f_2(2));
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new ly.img.android.pesdk.backend.layer.k_2(2));
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ly.img.android.pesdk.backend.layer.l_2(2));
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
