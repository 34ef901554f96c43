package ly.img.android.sdk.config

/**
 * A sticker category of the configuration: an existing category by its identifier, or a new one
 * with its items.
 */
class StickerCategoryClass {
    var identifier: String? = null
    var name: String? = null
    var thumbnailURI: URI? = null
    var items: Array<ExistingStickerCategoryItem>? = null
    var provider: StickerProvider? = null
}
