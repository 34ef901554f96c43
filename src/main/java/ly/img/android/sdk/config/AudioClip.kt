package ly.img.android.sdk.config

/** A track of the audio tool in a configuration: its sound, cover, title and artist. */
class AudioClip {
    var identifier: String? = null
    var audioURI: AssetURI? = null
    var thumbnailURI: AssetURI? = null
    var title: String? = null
    var artist: String? = null
}
