package ly.img.android.sdk.config

/**
 * The getters resolve fallbacks. thumbnailURI falls back to stickerURI, and adjustments == true
 * overrides any stored tintMode with ADJUSTMENTS.
 */
@Suppress("unused")

/**
 * Item definition within a sticker category
 */
class ExistingStickerCategoryItem {
    /**
     * Identifies the asset of the item.
     */
    var identifier: String? = null

    /**
     * If true, tint mode of the sticker will be ADJUSTMENTS
     */
    var adjustments: Boolean? = null

    /**
     * Human readable name of the file.
     */
    var name: String? = null

    /**
     * URI of the sticker file
     */
    var stickerURI: URI? = null

    /**
     * URI of the thumbnail file. Sticker file will be used if not set explicitly.
     */
    var thumbnailURI: URI? = null
        get() = field ?: stickerURI

    /**
     *  Render color of the asset.
     */
    var tintMode: TintMode? = null
        get() = if (adjustments == true) TintMode.ADJUSTMENTS else field
}
