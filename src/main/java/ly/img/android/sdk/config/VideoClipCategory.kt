package ly.img.android.sdk.config

/**
 * A video clip category of the configuration: an existing category by its identifier, or a new
 * one with its clips.
 */
class VideoClipCategory {
    var identifier: String? = null
    var name: String? = null
    var thumbnailURI: AssetURI? = null
    var items: Array<VideoClip>? = null
}
