package ly.img.android.sdk.config

/**
 * A filter of the configuration: an existing filter by its identifier, or a new one from a LUT
 * image (with its tile counts) or from a light and a dark colour.
 */
class FilterItem {
    var identifier: String? = null
    var name: String? = null
    var lutURI: URI? = null
    var horizontalTileCount: Int = 5
    var verticalTileCount: Int = 5
    var lightColor: Color? = null
    var darkColor: Color? = null
}
