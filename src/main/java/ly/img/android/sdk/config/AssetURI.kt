package ly.img.android.sdk.config

import android.net.Uri

/**
 * The location of an asset (a watermark image, a clip, a frame part) in a configuration.
 */
class AssetURI {

    /**
     * Stays Uri.EMPTY until a value is given.
     */
    var uri: Uri = Uri.EMPTY

    /** A configuration gives the location as a string. */
    fun parseRaw(value: String) {
        uri = ConfigLoader.parseUri(value)
    }
}
