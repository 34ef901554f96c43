package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable
import app.asset.StickerAsset
import editor.Feature
import ly.img.android.pesdk.backend.layer.base.LayerListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A sticker on the image: the sticker asset it shows, with the sprite's place, size, rotation,
 * mirroring and colours ([SpriteLayerSettings]). The sticker it is made with is its default, so
 * it keeps showing that sticker where the licence allows no edits of stickers.
 */
open class ImageStickerLayerSettings private constructor(parcel: Parcel?, sticker: StickerAsset?) :
    SpriteLayerSettings(parcel) {

    /** A layer for the sticker chosen in the sticker tool. */
    constructor(sticker: StickerAsset) : this(null, sticker)

    constructor(parcel: Parcel) : this(parcel, null)

    /**
     * The sticker shown; a new one raises "ImageStickerLayerSettings.CONFIG". A layer read from a
     * parcel takes it from the parcel.
     */
    @Suppress("UNCHECKED_CAST")
    var stickerAsset: StickerAsset by SettingsDelegate(
        sticker, StickerAsset::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.CONFIG"), null, null, null, null, null
    ) as SettingsDelegate<StickerAsset>

    final override fun allowsEditing(): Boolean = hasFeature(Feature.STICKER)

    /**
     * The sticker layer is looked up by name, as the tool panels are (tools.ToolType): while it is
     * not part of the build the settings have no layer (AbsLayerSettings.NULL_LAYER) and draw
     * nothing.
     */
    final override fun createLayer(): LayerListener = try {
        Class.forName("ly.img.android.pesdk.backend.layer.StickerLayer")
            .getConstructor(StateHandler::class.java, ImageStickerLayerSettings::class.java)
            .newInstance(stateHandler, this) as LayerListener
    } catch (e: ClassNotFoundException) {
        NULL_LAYER
    }

    /** The tool that edits a selected sticker. */
    final override fun getKey(): String = "imgly_tool_sticker_options"

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageStickerLayerSettings> {
            override fun createFromParcel(source: Parcel) = ImageStickerLayerSettings(source)
            override fun newArray(size: Int): Array<ImageStickerLayerSettings?> = arrayOfNulls(size)
        }
    }
}
