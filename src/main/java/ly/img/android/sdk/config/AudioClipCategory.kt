package ly.img.android.sdk.config

/** A category of the audio tool in a configuration, with its tracks. */
class AudioClipCategory {
    var identifier: String? = null
    var name: String? = null
    var thumbnailURI: AssetURI? = null
    var items: Array<AudioClip>? = null
}
