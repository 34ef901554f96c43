package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable
import app.asset.Asset
import app.asset.StickerAsset
import editor.Feature
import ly.img.android.pesdk.backend.layer.StickerLayer
import ly.img.android.pesdk.backend.layer.base.LayerListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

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

    /** Whether the sticker's background is to be taken away; raises "ImageStickerLayerSettings.REMOVE_BACKGROUND". */
    var removeBackground: Boolean by SettingsDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.REMOVE_BACKGROUND"), null, null, null, null, null
    )

    /** How far the sticker's background segmentation got. */
    @Volatile
    var backgroundRemovalState = BackgroundRemovalState.IN_PROCESS

    fun hasBackgroundRemoval(): Boolean = removeBackground

    /** Which of the sticker's variants shows; a tap goes to the next where the sticker has several. */
    var variantIndex: Int by SettingsDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(), null, null, null, null, null
    )
        private set

    val variantCount: Int
        get() = stickerAsset.variantCount

    /** A sticker group (a sticker of variants) goes to its next variant on a tap. */
    val cycleEnabled: Boolean
        get() = stickerAsset is Asset.VariantProvider

    fun setVariant(index: Int) {
        variantIndex = index
    }

    final override fun allowsEditing(): Boolean = hasFeature(Feature.STICKER)

    /** The layer that draws the sticker on the preview and into the export. */
    final override fun createLayer(): LayerListener = StickerLayer(requireStateHandler(), this)

    /** The tool that edits a selected sticker. */
    final override fun getKey(): String = "imgly_tool_sticker_options"

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    enum class BackgroundRemovalState {
        IN_PROCESS,
        SUPPORTED,
        UNSUPPORTED
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageStickerLayerSettings> {
            override fun createFromParcel(source: Parcel) = ImageStickerLayerSettings(source)
            override fun newArray(size: Int): Array<ImageStickerLayerSettings?> = arrayOfNulls(size)
        }
    }
}
