package ly.img.android.sdk.config

/**
 * A filter category of the configuration: an existing category by its identifier, or a new one
 * with its filters.
 */
class FilterCategoryClass {
    var identifier: String? = null
    var name: String? = null
    var thumbnailURI: URI? = null
    var items: Array<FilterItem>? = null
}
