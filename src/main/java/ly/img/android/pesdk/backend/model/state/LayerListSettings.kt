package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.locks.ReentrantLock
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The layers on the image (stickers, texts, brush, frame …), bottom first, and which of them is
 * active. Walks over the list go between [beginUpdate] and [endUpdate].
 */
open class LayerListSettings : ImglySettings {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    private val listLock = ReentrantLock(true)

    var layerSettingsList: MutableList<AbsLayerSettings> by SettingsDelegate(
        ArrayList(), List::class.java, RevertStrategy.SETTINGS_LIST_REVERT, true,
        arrayOf("LayerListSettings.LAYER_LIST"), null, null, null, null, null
    )

    /** The canvas colour behind the image, as red, green, blue and alpha from 0 to 1. */
    var backgroundColor: FloatArray by SettingsDelegate(
        floatArrayOf(0f, 0f, 0f, 1f), FloatArray::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("LayerListSettings.BACKGROUND_COLOR"), null, null, null, null, null
    )

    /**
     * The delegate compares the list with its default, an empty list; but the list is changed in
     * place, so the two stay one instance and never differ. The comparison is made here instead.
     */
    override fun hasDirtyProperties() = super.hasDirtyProperties() || layerSettingsList.isNotEmpty()

    /** The layer that takes the touches, if any. */
    @JvmField
    var activeLayer: AbsLayerSettings? = null

    /** A tool's own layer (such as the focus handles), shown above the others while active. */
    @JvmField
    var activeUiLayer: AbsLayerSettings? = null

    /** The layer whose scale the preview follows: the active one. */
    val layer: AbsLayerSettings?
        get() = activeLayer

    fun beginUpdate() {
        listLock.lock()
    }

    fun endUpdate() {
        listLock.unlock()
    }

    /** Hands the image's rect to each layer, as the image (or its size) is known anew. */
    fun updateImageRect(showState: EditorShowState) {
        val imageRect = showState.getImageRect()
        beginUpdate()
        try {
            layerSettingsList.forEach { it.getLayer().setImageRect(imageRect) }
        } finally {
            endUpdate()
        }
    }

    /** Adds the layer on top and makes it active. */
    fun addLayer(layer: AbsLayerSettings) {
        beginUpdate()
        try {
            layerSettingsList.add(layer)
        } finally {
            endUpdate()
        }
        dispatchEvent("LayerListSettings.LAYER_LIST", false)
        layer.setActive(true, true)
    }

    fun removeLayer(layer: AbsLayerSettings) {
        layer.setActive(false, true)
        beginUpdate()
        try {
            layerSettingsList.remove(layer)
        } finally {
            endUpdate()
        }
        dispatchEvent("LayerListSettings.LAYER_LIST", false)
    }

    /** Whether the layer is drawn above every other layer. */
    fun isTopLayer(layer: AbsLayerSettings?): Boolean = layer != null && layerSettingsList.lastOrNull() === layer

    /** Moves the layer above every other layer. */
    fun bringToFront(layer: AbsLayerSettings) {
        beginUpdate()
        try {
            if (!layerSettingsList.remove(layer)) return
            layerSettingsList.add(layer)
        } finally {
            endUpdate()
        }
        dispatchEvent("LayerListSettings.LAYER_LIST", false)
    }

    /** Makes the layer the active one; the one active before is deactivated. */
    fun activateLayer(layer: AbsLayerSettings) {
        val before = activeLayer
        if (before === layer) {
            dispatchEvent("LayerListSettings.RESELECTED_LAYER", false)
            return
        }
        activeLayer = layer
        before?.setActive(false, false)
        dispatchEvent("LayerListSettings.SELECTED_LAYER", false)
        dispatchEvent("LayerListSettings.ACTIVE_LAYER", false)
    }

    /** Deactivates the layer; the active one leaves the selection empty, as a new selection does. */
    fun deactivateLayer(layer: AbsLayerSettings) {
        when {
            activeUiLayer === layer -> activeUiLayer = null
            activeLayer === layer -> {
                activeLayer = null
                dispatchEvent("LayerListSettings.SELECTED_LAYER", false)
            }
            else -> return
        }
        dispatchEvent("LayerListSettings.ACTIVE_LAYER", false)
    }

    /** Makes the layer active, or deactivates the active layer for null. */
    fun selectLayer(layer: AbsLayerSettings?) {
        if (layer == null) {
            activeLayer?.setActive(false, true)
        } else {
            layer.setActive(true, true)
        }
    }

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LayerListSettings> {
            override fun createFromParcel(source: Parcel) = LayerListSettings(source)
            override fun newArray(size: Int): Array<LayerListSettings?> = arrayOfNulls(size)
        }
    }
}
